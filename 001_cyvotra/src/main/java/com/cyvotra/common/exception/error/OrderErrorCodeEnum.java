package com.cyvotra.common.exception.error;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum OrderErrorCodeEnum {
	ORDER_NOT_FIND("4001", "订单不存在");

	private final String code;

	private final String defaultMessage;
}
