/*
 * Serves a store's traffic statistics for a date range through three endpoints: views and
 * visitors, page data, and visit sources. Each endpoint follows the same steps, taking the store
 * id from the request context, widening the dates to day boundaries and passing the store id and
 * both dates to one service call. The endpoints share no state beyond the injected service, so
 * they can be called in any order.
 */
package com.cyvotra.controller.store.statistics;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.MyDateUtils;
import com.cyvotra.statistics.domain.StatisticsStoreFlux;
import com.cyvotra.statistics.service.StatisticsStoreFluxService;
import com.cyvotra.util.SystemContextUtils;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 商户流量统计
 */
@RequestMapping(value = "/statisticsflux")
@RestController
public class StatisticsStoreFluxController extends BaseController<StatisticsStoreFlux, Integer>{
	@Autowired
	private StatisticsStoreFluxService service;
	
	/**
	 * 
	 * @description  按时间段  以天计算获取浏览量 访客数
	 * 
	 * @param startTime 开始时间
	 * 
	 * @param endTime 结束时间
	 * 
	 * @param request
	 * 
	 * @return
	 * 
	 * @throws GlobalException
	 */
	@GetMapping("getFlux")
	public ResponseInfo getOverview(@RequestParam Date startTime, @RequestParam Date endTime, HttpServletRequest request) throws GlobalException {
		// The store id comes from the request context, so each query stays within the current
		// store.
		Integer storeId = SystemContextUtils.getStore(request).getId();
		// Start and end are moved to the start and the end of their days, so a single-day range is
		// not empty.
		startTime = MyDateUtils.getSpecficDateStart(startTime, 1);
		endTime = MyDateUtils.getSpecficDateEnd(endTime, 1);
		// Daily views and visitor counts for the period come straight from the service.
		return new ResponseInfo(service.getFlux(startTime, endTime, storeId));
	}
	
	/**
	 * 
	 * @description 按时间段  以天计算 获取页面浏览数据
	 * 
	 * @param startTime 开始时间
	 * 
	 * @param endTime 结束时间
	 * 
	 * @return
	 * 
	 * @throws GlobalException
	 */
	@GetMapping("getPageData")
	public ResponseInfo getPageData(@RequestParam Date startTime, @RequestParam Date endTime, HttpServletRequest request) throws GlobalException {
		// Same scoping and day widening as getFlux, so results for the same range line up across
		// endpoints.
		Integer storeId = SystemContextUtils.getStore(request).getId();
		startTime = MyDateUtils.getSpecficDateStart(startTime, 1);
		endTime = MyDateUtils.getSpecficDateEnd(endTime, 1);
		// The page data for the widened range is returned unchanged.
		return new ResponseInfo(service.getPageData(startTime, endTime, storeId));
	}
	
	/**
	 * 按时间段  以天计算 获取访问来源
	 * 
	 * @param startTime 开始时间
	 * 
	 * @param endTime 结束时间
	 * 
	 * @return
	 * 
	 * @throws GlobalException
	 */
	@GetMapping("getVisitSource")
	public ResponseInfo getVisitSource(@RequestParam Date startTime, @RequestParam Date endTime, HttpServletRequest request) throws GlobalException {
		// Follows the same three steps as the other endpoints; only the service call differs.
		Integer storeId = SystemContextUtils.getStore(request).getId();
		startTime = MyDateUtils.getSpecficDateStart(startTime, 1);
		endTime = MyDateUtils.getSpecficDateEnd(endTime, 1);
		// Visit-source data for the store and period is returned as the response data.
		return new ResponseInfo(service.getVisitSource(startTime, endTime, storeId));
	}
}
