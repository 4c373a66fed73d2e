/*
 * Declares product totals for a date window and a day-by-day product trend, with the BaseService
 * operations for StatisticsProductTotalInfo.
 */
package com.cyvotra.statistics.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.statistics.domain.StatisticsProductTotalInfo;

import java.util.Date;
import java.util.Map;

public interface StatisticsProductTotalInfoService extends BaseService<StatisticsProductTotalInfo, Integer> {

	StatisticsProductTotalInfo getTotalInfoByDate(Date startTime, Date endTime);

	/** beginTime 到 endTime 每天的商品浏览量、访客数、下单件数、付款件数 */
	Map<String, Object> productTrend(Date beginTime, Date endTime);
}
