/*
 * Declares trade summaries for one store or the whole platform: totals, buyers, channels, money
 * and regions, each wrapped in ResponseInfo.
 */
package com.cyvotra.statistics.service;

import com.cyvotra.common.response.ResponseInfo;

import java.util.Date;

/**
 * 交易概况。storeId 为空时统计全平台，日期为接口传来的原值
 */
public interface StatisticsExchangeSummarizeService {

	/**
	 * All five methods take the same storeId and raw date arguments, and the implementation
	 * normalizes the dates itself.
	 */
	ResponseInfo getExchange(Integer storeId, Date startTime, Date endTime);

	ResponseInfo orderpeople(Integer storeId, Date startTime, Date endTime);

	ResponseInfo channel(Integer storeId, Date startTime, Date endTime);

	ResponseInfo moneyInfo(Integer storeId, Date startTime, Date endTime);

	ResponseInfo area(Integer storeId, Date startTime, Date endTime);
}
