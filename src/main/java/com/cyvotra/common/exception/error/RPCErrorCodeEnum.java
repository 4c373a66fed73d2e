/*
 * Error codes in the 7000 range for balance and WeChat binding failures.
 */
package com.cyvotra.common.exception.error;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum RPCErrorCodeEnum {
	BANLANCE_NOTLESS_ZERO("7001", "余额不能小于零"),
	NOT_SUFFICIENT_FUNDS("7002", "余额不足"),
	WECHAT_IS_ALREADY_BOUND_TO_THE_APPLET("7003", "该微信已绑定小程序");

	private final String code;

	private final String defaultMessage;
}
