/*
 * Carries a code and message reported by or about the WeChat API, with no detail.
 */
package com.cyvotra.common.exception;

public class WeChatExceptionInfo extends ExceptionInfo {

	public WeChatExceptionInfo(String code, String message) {
		super(code, message, null);
	}
}
