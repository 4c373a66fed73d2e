/*
 * Product error codes in the 6000 range; only one exists so far.
 */
package com.cyvotra.common.exception.error;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum ProductErrorCodeEnum {
	ITEMNUMBER_ALREADY_EXIST("6001", "商品货号已存在");

	private final String code;

	private final String defaultMessage;
}
