/*
 * Computes a cutoff date a number of months back and lists the ids of log entries created before
 * that cutoff.
 */
package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.system.domain.LoggerEntity;
import com.cyvotra.system.service.PlatformLoggerService;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.springframework.stereotype.Service;

@Service
public class PlatformLoggerServiceImpl extends BaseServiceImpl<LoggerEntity, Integer> implements PlatformLoggerService {

	@Override
	public Date getTime(int months) {
		// addMonths clamps to the month's end: from 31 March, months = 1 gives 28 or 29 February
		// at the same time of day.
		return DateUtils.addMonths(new Date(), -months);
	}

	@Override
	public Integer[] listId(Date time) {
		// The comparison is strict, so an entry created exactly at the cutoff is left out of the
		// result.
		return em.createQuery("select l.id from LoggerEntity l where l.createTime < :time", Integer.class)
				.setParameter("time", time).getResultList().toArray(new Integer[0]);
	}
}
