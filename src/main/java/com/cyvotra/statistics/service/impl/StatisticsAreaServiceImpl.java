/*
 * Builds visitor counts by region for one store or for the whole platform, turning grouped visit
 * records into StatisticsArea rows with page views and unique visitors.
 */
package com.cyvotra.statistics.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.statistics.domain.StatisticsArea;
import com.cyvotra.statistics.service.StatisticsAreaService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StatisticsAreaServiceImpl extends BaseServiceImpl<StatisticsArea, Integer> implements StatisticsAreaService {

	@Autowired
	private StatisticsQuery query;

	@Override
	public Object getFluxAreaByStore(Date startTime, Date endTime, Integer storeId) {
		List<StatisticsArea> list = new ArrayList<>();
		// Groups visits by area code and name, where count(f) is page views and count(distinct
		// visitorId) is unique visitors, ordered by visitors and then views, both descending.
		// StatisticsQuery helpers pick both the queried entity and the store filter from storeId.
		for (Object row : query.list("select f.areaCode, f.areaName, count(f), count(distinct f.visitorId) from "
				+ StatisticsQuery.flux(storeId) + " f where f.createTime between :start and :end"
				+ StatisticsQuery.store("f.storeId", storeId)
				+ " group by f.areaCode, f.areaName order by count(distinct f.visitorId) desc, count(f) desc", "start", startTime,
				"end", endTime, "storeId", storeId)) {
			Object[] r = (Object[]) row;
			StatisticsArea area = new StatisticsArea();
			area.setAreaCode((String) r[0]);
			area.setAreaName((String) r[1]);
			area.setPv(StatisticsQuery.num(r[2]));
			area.setUv(StatisticsQuery.num(r[3]));
			list.add(area);
		}
		return list;
	}

	@Override
	public Object getFluxArea(Date startTime, Date endTime) {
		// The platform-wide view is the store query run with a null storeId.
		return getFluxAreaByStore(startTime, endTime, null);
	}
}
