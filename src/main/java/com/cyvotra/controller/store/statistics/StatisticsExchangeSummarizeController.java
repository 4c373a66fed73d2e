/*
 * Read-only endpoints under /statisticsexchange return a store's trading statistics for a time
 * range: summary figures, amounts split by buyer group, share channels, payment amounts and
 * regions. Each handler reads the store from the request, passes its id with startTime and endTime
 * to one method of StatisticsExchangeSummarizeService, and returns that service's ResponseInfo
 * unchanged. No handler reads the inherited query parameters. The range is passed on as received,
 * so any ordering or span rules belong to the service. Serialization annotations limit the summary
 * and area responses to the listed statistic fields.
 */
package com.cyvotra.controller.store.statistics;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.statistics.domain.StatisticsExchangeArea;
import com.cyvotra.statistics.domain.StatisticsExchangeSummarize;
import com.cyvotra.statistics.domain.StatisticsStoreSummarize;
import com.cyvotra.statistics.service.StatisticsExchangeSummarizeService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.util.SystemContextUtils;

import java.util.Date;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 
 * @description 商户交易概况
 */
@RequestMapping(value = "/statisticsexchange")
@RestController
public class StatisticsExchangeSummarizeController extends BaseController<StatisticsStoreSummarize, Integer>{
	/**
	 * The only service used here; every handler delegates to it with the same three arguments.
	 */
	@Autowired
	private StatisticsExchangeSummarizeService exchangeSummarizeService;
	
	/**
	 * 
	 * @description 设置查询条件字段
	 */
    @PostConstruct
    public void init() {
        //无查询条件字段
        String[] queryParams = {};
        // An empty array registers no query fields. The handlers take their inputs only from
        // startTime, endTime and the request's store.
        super.setQueryParams(queryParams);
    }
	
	/**
	 * 
	 * @description 取得商铺交易概况中基本数据 
	 * 
	 * @param request
	 * 
	 * @param startTime 开始时间
	 * 
	 * @param endTime   结束时间
	 * 
	 * @return
	 * 
	 * @throws Exception
	 */
	@RequestMapping(value = "/summarize", method = RequestMethod.GET)
	@MoreSerializeField({ @SerializeField(clazz = StatisticsExchangeSummarize.class, includes = { "pv" ,"uv","ordersPeopleNum",
		"ordersNum","ordersMoneyNum","payOrdersPeopleNum","payOrdersNum","payOrdersMoneyNum","payOrdersProductNum","customerMoneyNum","ordersPrecent","payOrdersPrecent","ordersFinishPrecent"}) })
	public ResponseInfo summarize(HttpServletRequest request, @RequestParam Date startTime,
			@RequestParam Date endTime) throws Exception {
		// The store comes from the request context, not from a parameter, so a caller can only
		// read its own store's figures. Both dates are required by @RequestParam, so Spring
		// rejects a request that lacks either one before this method runs.
		Store store = SystemContextUtils.getStore(request);
		// The service builds the whole response; the includes list above then limits which
		// StatisticsExchangeSummarize fields are written out.
		return exchangeSummarizeService.getExchange(store.getId(), startTime, endTime);
	}
	
	/**
	 * 
	 * @description 取得交易金额按下单人群划分
	 * 
	 * @param request
	 * 
	 * @param startTime  开始时间
	 * 
	 * @param endTime    结束时间
	 * 
	 * @return
	 * 
	 * @throws Exception
	 */
	@RequestMapping(value = "/orderpeople" ,method = RequestMethod.GET)
	public ResponseInfo orderpeople(HttpServletRequest request, @RequestParam Date startTime,
			  @RequestParam Date endTime) throws Exception {
		Store store = SystemContextUtils.getStore(request);
		// Same pattern as summarize, but with no field filter, so the service result is serialized
		// as it is.
		return exchangeSummarizeService.orderpeople(store.getId(), startTime, endTime);
	}
	
	/**
	 * 
	 * @description 取得分享渠道信息
	 * 
	 * @param request
	 * 
	 * @param startTime 开始时间
	 * 
	 * @param endTime   结束时间
	 * 
	 * @return
	 * 
	 * @throws Exception
	 */
	@RequestMapping(value = "/channel",method = RequestMethod.GET)
	public ResponseInfo channel(HttpServletRequest request, @RequestParam Date startTime,
			@RequestParam Date endTime) throws Exception {
		Store store = SystemContextUtils.getStore(request);
		// Delegates channel figures for the store and range with no extra processing or filtering.
		return exchangeSummarizeService.channel(store.getId(), startTime, endTime);
	}
	/**
	 * 
	 * @description 取得货款信息
	 * 
	 * @param request
	 * 
	 * @param startTime
	 * 
	 * @param endTime
	 * 
	 * @return
	 * 
	 * @throws Exception
	 */
	@RequestMapping(value = "/money",method = RequestMethod.GET)
	public ResponseInfo money(HttpServletRequest request, @RequestParam Date startTime,
			@RequestParam Date endTime) throws Exception {
		Store store = SystemContextUtils.getStore(request);
		// Payment amount figures for the store and range come straight from moneyInfo.
		return exchangeSummarizeService.moneyInfo(store.getId(), startTime, endTime);

	}
	/**
	 * 
	 * @description 取得地域信息
	 * 
	 * @param request
	 * 
	 * @param startTime 开始时间
	 * 
	 * @param endTime   结束时间
	 * 
	 * @return
	 * 
	 * @throws Exception
	 */
	@RequestMapping(value = "/area",method = RequestMethod.GET)
	@MoreSerializeField({ @SerializeField(clazz = StatisticsExchangeArea.class, includes = { "id", "areaCode", "areaName",
			"areaDealMoney", "areaDealPeopleNum","areaVisitPeopleNum","areaDealPrecent"}) })
	public ResponseInfo area(HttpServletRequest request, @RequestParam Date startTime,
			@RequestParam Date endTime) throws Exception {
		Store store = SystemContextUtils.getStore(request);
		// Regional figures are limited by the annotation to id, area code and name, deal amount,
		// deal and visitor counts, and deal percentage.
		return exchangeSummarizeService.area(store.getId(), startTime, endTime);
	}
}
