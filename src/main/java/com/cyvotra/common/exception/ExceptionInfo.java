/*
 * An immutable error code, message and detail. Subclasses build it and GlobalException consumes
 * it; detail may be null.
 */
package com.cyvotra.common.exception;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 异常信息：错误码、提示与明细
 */
@Getter
@AllArgsConstructor
public class ExceptionInfo {

	private final String code;

	private final String message;

	private final String detail;
}
