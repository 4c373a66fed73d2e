/*
 * Declares one store's daily traffic, per-page traffic and traffic by source; the platform flux
 * service calls these same methods with a null storeId.
 */
package com.cyvotra.statistics.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.statistics.domain.StatisticsStoreFlux;

import java.util.Date;

public interface StatisticsStoreFluxService extends BaseService<StatisticsStoreFlux, Integer> {

	/** 每天的浏览量、访客数 */
	Object getFlux(Date startTime, Date endTime, Integer storeId);

	/** 每天各页面的浏览量、访客数 */
	Object getPageData(Date startTime, Date endTime, Integer storeId);

	/** 每天各访问来源的浏览量、访客数 */
	Object getVisitSource(Date startTime, Date endTime, Integer storeId);
}
