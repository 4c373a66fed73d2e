/*
 * A fixed ExceptionInfo for code 2003. Its message is resolved for the current locale when the
 * object is constructed, and it has no detail.
 */
package com.cyvotra.common.exception;

import com.cyvotra.common.web.springmvc.MessageResolver;

public class CrossStoreDataExceptionInfo extends ExceptionInfo {

	public CrossStoreDataExceptionInfo() {
		super(StoreExceptionEnum.CROSS_STORE_DATA_ERROR.getCode(), MessageResolver.getMessage(
				StoreExceptionEnum.CROSS_STORE_DATA_ERROR.getCode(), StoreExceptionEnum.CROSS_STORE_DATA_ERROR.getDefaultMessage()), null);
	}
}
