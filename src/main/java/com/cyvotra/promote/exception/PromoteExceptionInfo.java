/*
 * Promotion error info, built either from an explicit code and message or from an enum constant.
 */
package com.cyvotra.promote.exception;

import com.cyvotra.common.exception.ExceptionInfo;
import com.cyvotra.common.web.springmvc.MessageResolver;

public class PromoteExceptionInfo extends ExceptionInfo {

	public PromoteExceptionInfo(String code, String message) {
		super(code, message, null);
	}

	public PromoteExceptionInfo(PromoteExceptionEnum e) {
		// Looks up the message with the enum code as key, passing the default text along, and sets
		// no cause.
		this(e.getCode(), MessageResolver.getMessage(e.getCode(), e.getDefaultMessage()));
	}
}
