/*
 * Serves platform-wide traffic figures: the same-day overview is computed here, while page, daily
 * and source breakdowns are delegated to the store traffic service with a null storeId.
 */
package com.cyvotra.statistics.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.util.MyDateUtils;
import com.cyvotra.statistics.domain.StatisticsFlux;
import com.cyvotra.statistics.service.StatisticsFluxService;
import com.cyvotra.statistics.service.StatisticsStoreFluxService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StatisticsFluxServiceImpl extends BaseServiceImpl<StatisticsFlux, Integer> implements StatisticsFluxService {

	@Autowired
	private StatisticsQuery query;
	@Autowired
	private StatisticsStoreFluxService storeFluxService;

	/** 平台页面访客数不含店铺页面（店铺首页、商品页）的访问 */
	@Override
	public Object getOverview(Date endTime) {
		// The window runs from the start of endTime's day up to endTime itself, not to the end of
		// that day.
		Date start = MyDateUtils.getSpecficDateStart(endTime, 0);
		Object[] visits = query.visits(null, start, endTime);
		Map<String, Object> map = new HashMap<>();
		map.put("pv", visits[0]);
		map.put("uv", visits[1]);
		// type(f) = StatisticsFlux keeps only base-type rows and drops the StatisticsStoreFlux
		// subclass, whereas pv and uv above come from the visits helper.
		map.put("platformUv", query.count("select count(distinct f.visitorId) from StatisticsFlux f"
				+ " where type(f) = StatisticsFlux and f.createTime between :start and :end", "start", start, "end",
				endTime));
		return map;
	}

	@Override
	public Object getPageData(Date startTime, Date endTime) {
		// A null storeId is how the store service is asked for platform-wide data.
		return storeFluxService.getPageData(startTime, endTime, null);
	}

	@Override
	public Object getFlux(Date startTime, Date endTime) {
		return storeFluxService.getFlux(startTime, endTime, null);
	}

	@Override
	public Object getVisitSource(Date startTime, Date endTime) {
		return storeFluxService.getVisitSource(startTime, endTime, null);
	}
}
