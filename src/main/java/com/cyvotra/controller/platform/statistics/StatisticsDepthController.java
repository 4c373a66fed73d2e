/*
 * Returns visit-depth statistics for a date range, converting both request dates with MyDateUtils
 * before it calls the service. Unlike the other controllers here it extends no base class, so it
 * has just this one endpoint and no inherited CRUD.
 */
package com.cyvotra.controller.platform.statistics;

import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.MyDateUtils;
import com.cyvotra.statistics.service.StatisticsDepthService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 访问情况
 * 
 */
@RequestMapping("/statisticsdepth")
@RestController
public class StatisticsDepthController{
	@Autowired
	private StatisticsDepthService service;
	
	/**
	 * 方法功能描述：获取访问深度数据
	 *
	 * @param startTime 开始时间
	 * @param endTime	结束时间
	 */
	@GetMapping(value = "/get")
	public ResponseInfo getStatisticsDepth(@RequestParam Date startTime,@RequestParam Date endTime) throws GlobalException {
		// Start and end go through separate helpers, so the service receives a start boundary and
		// an end boundary rather than the raw request dates.
		startTime = MyDateUtils.getSpecficDateStart(startTime, 1);
		endTime = MyDateUtils.getSpecficDateEnd(endTime, 1);
		return new ResponseInfo(service.getVisitDepth(startTime,endTime));
	}
	
}
