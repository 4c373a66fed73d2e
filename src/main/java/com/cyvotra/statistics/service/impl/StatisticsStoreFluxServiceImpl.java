/*
 * Serves daily visit reports by loading the span's visit records through StatisticsQuery.visitList
 * and grouping them with byDay. A null storeId reads platform-wide records; otherwise it reads one
 * store's page records.
 */
package com.cyvotra.statistics.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.statistics.domain.StatisticsFlux;
import com.cyvotra.statistics.domain.StatisticsStoreFlux;
import com.cyvotra.statistics.service.StatisticsStoreFluxService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StatisticsStoreFluxServiceImpl extends BaseServiceImpl<StatisticsStoreFlux, Integer>
		implements StatisticsStoreFluxService {

	@Autowired
	private StatisticsQuery query;

	@Override
	public Object getFlux(Date startTime, Date endTime, Integer storeId) {
		// A null key and a null key name group by day alone and leave the key column out of each
		// row.
		return StatisticsQuery.byDay(query.visitList(storeId, startTime, endTime), null, f -> null);
	}

	@Override
	public Object getPageData(Date startTime, Date endTime, Integer storeId) {
		return StatisticsQuery.byDay(query.visitList(storeId, startTime, endTime), "pageName",
				StatisticsFlux::getPageName);
	}

	@Override
	public Object getVisitSource(Date startTime, Date endTime, Integer storeId) {
		return StatisticsQuery.byDay(query.visitList(storeId, startTime, endTime), "source", StatisticsFlux::getSource);
	}
}
