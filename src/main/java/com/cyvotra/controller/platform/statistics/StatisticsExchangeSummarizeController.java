/*
 * Exposes platform trade analysis for a date range: a summary of traffic, orders, payments and
 * rates, order-people figures, traffic channels, money figures and a regional breakdown. Every
 * endpoint passes null as the first service argument and the request dates unchanged. It then
 * returns the service's ResponseInfo directly instead of wrapping a result. Unlike the other
 * statistics controllers, no MyDateUtils conversion happens in this class.
 */
package com.cyvotra.controller.platform.statistics;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.statistics.domain.StatisticsExchangeArea;
import com.cyvotra.statistics.domain.StatisticsExchangeSummarize;
import com.cyvotra.statistics.domain.StatisticsStoreSummarize;
import com.cyvotra.statistics.service.StatisticsExchangeSummarizeService;

import java.util.Date;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 交易分析
 * 
 */
@RequestMapping("/statisticsexchange")
@RestController
public class StatisticsExchangeSummarizeController extends BaseController<StatisticsStoreSummarize, Integer> {

	/**
	 * Every endpoint delegates to this service, which builds the ResponseInfo itself.
	 */
	@Autowired
	private StatisticsExchangeSummarizeService exchangeSummarizeService;

	/**
	 * Registers an empty filter list with the base class, so no request parameters are mapped to
	 * query filters for this controller.
	 */
	@PostConstruct
	public void init() {
		String[] queryParams = new String[] {
		};
		super.setQueryParams(queryParams);
	}

	/**
	 * 平台后台店铺考核分析所有数据
	 * 
	 * 需传输的参数：开始时间、结束时间
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	@RequestMapping(value = "/summarize", method = RequestMethod.GET)
	@MoreSerializeField({
		// Only these fields of StatisticsExchangeSummarize reach the JSON, so a metric added to
		// the entity stays hidden until it is listed here.
		@SerializeField(clazz = StatisticsExchangeSummarize.class,includes = {
				"pv","uv",
				"ordersPeopleNum","ordersNum","ordersMoneyNum",
				"payOrdersPeopleNum","payOrdersNum","payOrdersMoneyNum",
				"payOrdersProductNum","customerMoneyNum",
				"ordersPrecent","payOrdersPrecent","ordersFinishPrecent" })
	})
	public ResponseInfo summarize(@RequestParam Date startTime, @RequestParam Date endTime) throws Exception {
		// The dates reach the service as bound from the request, with no start or end conversion.
		return exchangeSummarizeService.getExchange(null, startTime, endTime);
	}

	/**
	 * 实时交易-下单人数、下单订单、最大客户、支付人数、待付款客户、
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value =  "/orderpeople", method = RequestMethod.GET)
	public ResponseInfo orderpeople(@RequestParam Date startTime, @RequestParam Date endTime) throws Exception {
		// Same pattern as summarize: null first argument, raw dates, and the service's
		// ResponseInfo returned directly.
		return exchangeSummarizeService.orderpeople(null, startTime, endTime);
	}

	/**
	 * 流量渠道 浏览量、访客人数
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/channel", method = RequestMethod.GET)
	public ResponseInfo channel(@RequestParam Date startTime, @RequestParam Date endTime) throws Exception {
		// Channel figures are returned unfiltered, since no serialize annotation applies to this
		// endpoint.
		return exchangeSummarizeService.channel(null, startTime, endTime);
	}

	/**
	 * 金额分析 预付款金额、交易总额、平均交易金额、各商品的销售额
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 * @throws Exception
	 */
	//TODO 各商品的销售额
	@RequestMapping(value = "/money", method = RequestMethod.GET)
	public ResponseInfo money(@RequestParam Date startTime, @RequestParam Date endTime) throws Exception {
		// Passes moneyInfo's response through with null as its first argument.
		return exchangeSummarizeService.moneyInfo(null, startTime, endTime);
	}
		
	/**
	 * 地域分析 地域、交易额、下单人数、浏览人数、交易占比
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/area", method = RequestMethod.GET)
	@MoreSerializeField({
		// Any StatisticsExchangeArea field outside this list is dropped from the JSON.
		@SerializeField(clazz = StatisticsExchangeArea.class,includes = {
				"areaCode","areaName","areaDealMoney","areaDealPeopleNum","areaVisitPeopleNum","areaDealPrecent" })
	})
	public ResponseInfo area(@RequestParam Date startTime, @RequestParam Date endTime) throws Exception {
		// Regional rows come back from the service already wrapped and are filtered by the
		// annotation above.
		return exchangeSummarizeService.area(null, startTime, endTime);
	}
		
		
		
		

}
