/*
 * Declares platform traffic queries, a same-day overview and daily breakdowns by page, in total
 * and by source, with the BaseService operations for StatisticsFlux.
 */
package com.cyvotra.statistics.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.statistics.domain.StatisticsFlux;

import java.util.Date;

public interface StatisticsFluxService extends BaseService<StatisticsFlux, Integer> {

	/** endTime 当天的浏览量、访客数、平台页面访客数 */
	Object getOverview(Date endTime);

	/** 每天各页面的浏览量、访客数 */
	Object getPageData(Date startTime, Date endTime);

	/** 每天的浏览量、访客数 */
	Object getFlux(Date startTime, Date endTime);

	/** 每天各访问来源的浏览量、访客数 */
	Object getVisitSource(Date startTime, Date endTime);
}
