/*
 * A checked business exception that carries an error code and uses the resolved message as its
 * exception message.
 */
package com.cyvotra.common.exception;

import com.cyvotra.common.web.springmvc.MessageResolver;

import lombok.Getter;

/**
 * 业务异常，由 MVC 异常处理转为 ResponseInfo
 */
@Getter
public class GlobalException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String code;

	/**
	 * Only the code and message are kept; the info's detail is dropped here.
	 */
	public GlobalException(ExceptionInfo info) {
		super(info.getMessage());
		this.code = info.getCode();
	}

	public GlobalException(SystemExceptionEnum e) {
		// The message is looked up by code and falls back to the enum's default text.
		this(new ExceptionInfo(e.getCode(), MessageResolver.getMessage(e.getCode(), e.getDefaultMessage()), null));
	}
}
