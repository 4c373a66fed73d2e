/*
 * Updates store statistics in bulk. For each item it loads the stored row by id and copies the
 * service, express, matchV and exp values onto it, with no save call. Other fields keep their
 * stored values.
 */
package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.store.domain.StoreStatistics;
import com.cyvotra.store.service.StoreStatisticsService;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StoreStatisticsServiceImpl extends BaseServiceImpl<StoreStatistics, Integer>
		implements StoreStatisticsService {

	@Override
	@Transactional
	public void updateList(List<StoreStatistics> list) {
		for (StoreStatistics item : list) {
			StoreStatistics saved = dao.getOne(item.getId());
			saved.setService(item.getService());
			saved.setExpress(item.getExpress());
			saved.setMatchV(item.getMatchV());
			saved.setExp(item.getExp());
		}
	}
}
