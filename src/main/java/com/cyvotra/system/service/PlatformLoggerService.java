package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.system.domain.LoggerEntity;

import java.util.Date;

public interface PlatformLoggerService extends BaseService<LoggerEntity, Integer> {

	/** 当前时间往前推 months 个月 */
	Date getTime(int months);

	/** 早于 time 的日志 id */
	Integer[] listId(Date time);
}
