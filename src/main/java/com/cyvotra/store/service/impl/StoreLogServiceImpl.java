/*
 * Saves store log entries and finds the ids of entries created before a cut-off counted in months
 * back from now.
 */
package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.store.domain.StoreLog;
import com.cyvotra.store.service.StoreLogService;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StoreLogServiceImpl extends BaseServiceImpl<StoreLog, Integer> implements StoreLogService {

	@Override
	@Transactional
	public void saveStoreLog(StoreLog log) {
		save(log);
	}

	@Override
	public Date getTime(int months) {
		// A months value of 3 gives the current moment moved three calendar months back; a
		// negative value moves it forward.
		return DateUtils.addMonths(new Date(), -months);
	}

	@Override
	public Integer[] listId(Date time) {
		// The comparison is strict, so an entry stamped exactly at the cut-off is not returned.
		return em.createQuery("select l.id from StoreLog l where l.createTime < :time", Integer.class)
				.setParameter("time", time).getResultList().toArray(new Integer[0]);
	}
}
