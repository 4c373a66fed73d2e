/*
 * Store error codes 2001 to 2003. CROSS_STORE_DATA_ERROR is the code used by
 * CrossStoreDataExceptionInfo.
 */
package com.cyvotra.common.exception;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum StoreExceptionEnum {
	STORE_NOT_EXIST_ERROR("2001", "店铺不存在"),
	STORE_DISABLED_ERROR("2002", "店铺已停用"),
	CROSS_STORE_DATA_ERROR("2003", "不能操作其他店铺的数据");

	private final String code;

	private final String defaultMessage;
}
