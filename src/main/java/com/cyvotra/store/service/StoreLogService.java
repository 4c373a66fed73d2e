/*
 * Declares saving of store operation logs plus two helpers for pruning old logs. One computes a
 * cutoff date some months back; the other lists the ids older than it.
 */
package com.cyvotra.store.service;

import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.store.domain.StoreLog;

import java.util.Date;

public interface StoreLogService extends BaseService<StoreLog, Integer> {

	/** 保存一条操作日志 */
	void saveStoreLog(StoreLog log) throws GlobalException;

	/** 当前时间往前推 months 个月 */
	Date getTime(int months);

	/** 早于 time 的日志 id */
	Integer[] listId(Date time);
}
