/*
 * An ExceptionInfo for invalid parameters.
 */
package com.cyvotra.common.exception;

import com.cyvotra.common.web.springmvc.MessageResolver;

public class IllegalParamExceptionInfo extends ExceptionInfo {

	/**
	 * Defaults to code 1001, with the message resolved for that code in the current locale and no
	 * detail.
	 */
	public IllegalParamExceptionInfo() {
		this(SystemExceptionEnum.ILLEGAL_PARAM.getCode(), MessageResolver.getMessage(
				SystemExceptionEnum.ILLEGAL_PARAM.getCode(), SystemExceptionEnum.ILLEGAL_PARAM.getDefaultMessage()), null);
	}

	/**
	 * Lets callers supply their own code, message and detail.
	 */
	public IllegalParamExceptionInfo(String code, String message, String detail) {
		super(code, message, detail);
	}
}
