/*
 * Order and after-sale error codes in the 4000 range. BALANCE_NOT_ENOUGH has the same default text
 * as RPCErrorCodeEnum's 7002.
 */
package com.cyvotra.common.exception.error;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum OrderErrorCodeEnum {
	ORDER_NOT_FIND("4001", "订单不存在"),
	ORDER_STATUS_ERROR("4002", "订单当前状态不能操作"),
	ORDER_REFUND_NOT_FIND("4003", "售后单不存在"),
	ORDER_REFUND_STATUS_ERROR("4004", "售后单当前状态不能操作"),
	BALANCE_NOT_ENOUGH("4005", "余额不足");

	private final String code;

	private final String defaultMessage;
}
