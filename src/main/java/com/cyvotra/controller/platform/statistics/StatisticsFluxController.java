/*
 * Serves platform traffic statistics: a home overview keyed on a single end date, plus page data,
 * traffic trend and traffic sources for a date range. The range endpoints convert startTime and
 * endTime with MyDateUtils before each service call, while getOverview needs only an end boundary.
 * Every result is wrapped unchanged in a ResponseInfo.
 */
package com.cyvotra.controller.platform.statistics;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.MyDateUtils;
import com.cyvotra.statistics.domain.StatisticsFlux;
import com.cyvotra.statistics.service.StatisticsFluxService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 访问动态(只针对平台，平台端数据)
 * 
 */
@RequestMapping("/statisticsflux")
@RestController
public class StatisticsFluxController extends BaseController<StatisticsFlux, Integer> {
	
	/**
	 * Backs all four endpoints in this controller.
	 */
	@Autowired
	private StatisticsFluxService service;

	/**
	 * 方法功能描述：获取首页数据
	 * description ①页面获取数据 包括uv点点的浏览次数 和   查看用户 平台查看用户
	 * description ②平台查看用户和页面浏览的区别剔除会员可以看商品数据的
	 * @param endTime
	 */
	@GetMapping(value = "getOverview")
	public ResponseInfo getOverview(@RequestParam(required = false) Date endTime) throws GlobalException {
		if(endTime == null){//如果为空则默认为今天
			// The default and a supplied date use different offsets, 0 for the current time and 1
			// for a request date, both via getSpecficDateEnd.
			endTime = MyDateUtils.getSpecficDateEnd(new Date(),0);
		}else{
			endTime = MyDateUtils.getSpecficDateEnd(endTime,1);
		}
		// Only the end boundary is passed; any start of the overview window is decided inside the
		// service.
		return new ResponseInfo(service.getOverview(endTime));
	}
	
	
	/**
	 * 方法功能描述：根据条件获取数据
	 *
	 * @param startTime 开始时间
	 * @param endTime	结束时间
	 */
	@GetMapping(value = "getPageData")
	public ResponseInfo getPageData(@RequestParam Date startTime,@RequestParam Date endTime) throws GlobalException {
		// Same start and end conversion as the other range endpoints in this class.
		startTime = MyDateUtils.getSpecficDateStart(startTime,1);
		endTime = MyDateUtils.getSpecficDateEnd(endTime,1);
		return new ResponseInfo(service.getPageData(startTime,endTime));
	}
	
	
	/**
	 * 方法功能描述：获取首页流量趋势
	 *
	 * @param startTime 开始时间
	 * @param endTime	结束时间
	 */
	@GetMapping(value = "getFlux")
	public ResponseInfo getStatisticsFlux(@RequestParam Date startTime,@RequestParam Date endTime) throws GlobalException {
		// Converted the same way before the trend query, so the trend and page data cover
		// identical bounds for identical input.
		startTime = MyDateUtils.getSpecficDateStart(startTime,1);
		endTime = MyDateUtils.getSpecficDateEnd(endTime,1);
		return new ResponseInfo(service.getFlux(startTime,endTime));
	}

	/**
	 * 方法功能描述：获取流量来源
	 *
	 * @param startTime 开始时间
	 * @param endTime	结束时间
	 */
	@GetMapping(value = "getVisitSource")
	public ResponseInfo getVisitSource(@RequestParam Date startTime,@RequestParam Date endTime) throws GlobalException {
		// Traffic sources use the same conversion as the endpoints above.
		startTime = MyDateUtils.getSpecficDateStart(startTime,1);
		endTime = MyDateUtils.getSpecficDateEnd(endTime,1);
		return new ResponseInfo(service.getVisitSource(startTime,endTime));
	}



}
