package com.cyvotra.store.service;

import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.store.domain.StoreLog;

public interface StoreLogService extends BaseService<StoreLog, Integer> {

	/** 保存一条操作日志 */
	void saveStoreLog(StoreLog log) throws GlobalException;
}
