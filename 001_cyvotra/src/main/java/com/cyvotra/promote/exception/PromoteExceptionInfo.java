package com.cyvotra.promote.exception;

import com.cyvotra.common.exception.ExceptionInfo;

public class PromoteExceptionInfo extends ExceptionInfo {

	public PromoteExceptionInfo(String code, String message) {
		super(code, message, null);
	}
}
