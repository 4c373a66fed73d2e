/*
 * System-wide codes: "0" for success, the 1000s for request and login problems, and 1500 for
 * unexpected failures.
 */
package com.cyvotra.common.exception;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum SystemExceptionEnum {
	/**
	 * ResponseInfo's data constructors use this code and message.
	 */
	SUCCESSFUL("0", "成功"),
	ILLEGAL_PARAM("1001", "参数不合法"),
	INCOMPLETE_PARAM("1002", "参数不完整"),
	HAS_NOT_PERMISSION("1003", "没有权限"),
	SERVER_MODE_ERROR("1004", "当前运行模式不允许此操作"),
	NOT_LOGIN("1005", "未登录"),
	LOGIN_ERROR("1006", "用户名或密码错误"),
	SYSTEM_ERROR("1500", "系统错误");

	private final String code;

	private final String defaultMessage;
}
