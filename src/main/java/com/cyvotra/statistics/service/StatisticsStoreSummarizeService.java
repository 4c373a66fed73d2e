/*
 * Declares store dashboard operations: request-driven panels, a store's own order, trade, service
 * and promotion figures, the platform store overview with join and leave listings, category and
 * region breakdowns, and platform home totals.
 */
package com.cyvotra.statistics.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.statistics.domain.StatisticsStoreCategory;
import com.cyvotra.statistics.domain.StatisticsStoreSummarize;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.data.domain.Pageable;

/**
 * 店铺统计数据的汇总计算
 */
public interface StatisticsStoreSummarizeService extends BaseService<StatisticsStoreSummarize, Integer> {

	/**
	 * These eight methods take the raw HttpServletRequest and declare throws Exception, so callers
	 * must handle checked failures; every method after productinfo takes typed arguments instead.
	 */
	ResponseInfo target(HttpServletRequest request) throws Exception;

	ResponseInfo trancation(HttpServletRequest request) throws Exception;

	ResponseInfo activity(HttpServletRequest request) throws Exception;

	ResponseInfo activityuser(HttpServletRequest request) throws Exception;

	ResponseInfo fluxdata(HttpServletRequest request) throws Exception;

	ResponseInfo pagedata(HttpServletRequest request) throws Exception;

	ResponseInfo selldata(HttpServletRequest request) throws Exception;

	ResponseInfo productinfo(HttpServletRequest request) throws Exception;

	/** 店铺简介：店铺名称、各状态的订单数、退款数、在售商品数 */
	ResponseInfo storeOrderintroduce(Integer storeId);

	/** 店铺今天、昨天的交易 */
	ResponseInfo transaction(Integer storeId);

	/** 服务中心：非自营店铺的保证金与结算 */
	ResponseInfo service(Integer storeId, Boolean selfShop);

	/** 推广中心：店铺的促销、优惠券数 */
	ResponseInfo promote(Integer storeId);

	/** 店铺概况，日期为接口传来的原值 */
	ResponseInfo storeSummarize(Date startTime, Date endTime);

	/** 入驻（type 1）或出驻（type 2）的店铺 */
	ResponseInfo getExchangePage(Integer type, Date startTime, Date endTime, Pageable pageable);

	/** 时间段内入驻的店铺按主营一级分类的分布 */
	List<StatisticsStoreCategory> getCategoryList(Date startTime, Date endTime);

	/** 时间段内入驻的店铺按地址所在省的分布 */
	ResponseInfo getAreaList(Date startTime, Date endTime);

	/** 平台首页：会员、店铺、商品、订单、销售额的总数 */
	ResponseInfo introduce();

	/** endTime 当天与前一天的店铺和交易指标 */
	ResponseInfo storeintroduce(Date endTime);
}
