/*
 * Declares visitor-region lookups for a single store or for the whole platform, alongside the
 * BaseService operations for StatisticsArea.
 */
package com.cyvotra.statistics.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.statistics.domain.StatisticsArea;

import java.util.Date;

public interface StatisticsAreaService extends BaseService<StatisticsArea, Integer> {

	/** 店铺页面访客的地域分布 */
	Object getFluxAreaByStore(Date startTime, Date endTime, Integer storeId);

	/** 全平台访客的地域分布 */
	Object getFluxArea(Date startTime, Date endTime);
}
