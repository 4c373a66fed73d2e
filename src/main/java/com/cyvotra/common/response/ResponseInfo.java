/*
 * An immutable code, message and data triple. The data constructors mark success with code "0",
 * while the two-string and three-argument constructors accept any code.
 */
package com.cyvotra.common.response;

import com.cyvotra.common.exception.SystemExceptionEnum;

import lombok.Getter;

/**
 * 统一的 JSON 应答
 */
@Getter
public class ResponseInfo {

	private final String code;

	private final String message;

	private final Object data;

	/**
	 * Success with null data.
	 */
	public ResponseInfo() {
		this(null);
	}

	public ResponseInfo(Object data) {
		this(SystemExceptionEnum.SUCCESSFUL.getCode(), SystemExceptionEnum.SUCCESSFUL.getDefaultMessage(), data);
	}

	/**
	 * Meant for errors; data stays null.
	 */
	public ResponseInfo(String code, String message) {
		this(code, message, null);
	}

	public ResponseInfo(String code, String message, Object data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}
}
