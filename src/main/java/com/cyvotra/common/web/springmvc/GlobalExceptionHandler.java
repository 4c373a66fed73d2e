/*
 * Rest controller advice that turns exceptions into ResponseInfo bodies. A GlobalException keeps
 * its code and message. Validation failures become code 1002 with the first error described.
 * Anything else is logged and answered with code 1500. Spring picks the most specific handler, so
 * the Exception handler only receives what the others do not match.
 */
package com.cyvotra.common.web.springmvc;

import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.response.ResponseInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 把异常转为 ResponseInfo
 */
@RestControllerAdvice
public class GlobalExceptionHandler {

	private static final Logger logger = LoggerFactory.getLogger(GlobalExceptionHandler.class);

	@ExceptionHandler(GlobalException.class)
	public ResponseInfo handle(GlobalException e) {
		return new ResponseInfo(e.getCode(), e.getMessage());
	}

	@ExceptionHandler(MethodArgumentNotValidException.class)
	public ResponseInfo handle(MethodArgumentNotValidException e) {
		return invalid(e.getBindingResult());
	}

	@ExceptionHandler(BindException.class)
	public ResponseInfo handle(BindException e) {
		return invalid(e.getBindingResult());
	}

	@ExceptionHandler(Exception.class)
	public ResponseInfo handle(Exception e) {
		// The stack trace goes only to the log; the client sees just the localized generic system
		// error.
		logger.error("request failed", e);
		return new ResponseInfo(SystemExceptionEnum.SYSTEM_ERROR.getCode(), MessageResolver.getMessage(
				SystemExceptionEnum.SYSTEM_ERROR.getCode(), SystemExceptionEnum.SYSTEM_ERROR.getDefaultMessage()));
	}

	private ResponseInfo invalid(BindingResult result) {
		return new ResponseInfo(SystemExceptionEnum.INCOMPLETE_PARAM.getCode(), describe(result));
	}

	/** 第一条校验错误的说明 */
	public static String describe(BindingResult result) {
		FieldError error = result.getFieldError();
		// A field error reads as the field name plus its message, such as "name must not be
		// blank". Without a field error, the first global error's message is used.
		return error == null ? result.getAllErrors().get(0).getDefaultMessage()
				: error.getField() + " " + error.getDefaultMessage();
	}
}
