/*
 * Returns visitor counts by region for a date range; the two request dates are converted to start
 * and end boundaries with MyDateUtils and passed to the service's getFluxArea.
 */
package com.cyvotra.controller.platform.statistics;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.MyDateUtils;
import com.cyvotra.statistics.domain.StatisticsArea;
import com.cyvotra.statistics.service.StatisticsAreaService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 访客地区类
 * 
 */
@RequestMapping("/statisticsarea")
@RestController
public class StatisticsAreaController extends BaseController<StatisticsArea, Integer> {
	/**
	 * Provides getFluxArea, the only query this controller makes.
	 */
	@Autowired
	private StatisticsAreaService service;


	/**
	 * 方法功能描述：访客地区
	 *
	 * @param startTime 开始时间
	 * @param endTime	结束时间
	 */
	@GetMapping(value = "/get")
	public ResponseInfo getStatisticsArea(@RequestParam Date startTime,@RequestParam Date endTime) throws GlobalException {
		// Both bounds are converted with argument 1, matching the conversion in the other
		// statistics endpoints here, so a missing date is already rejected by the required
		// @RequestParam binding.
		startTime = MyDateUtils.getSpecficDateStart(startTime,1);
		endTime = MyDateUtils.getSpecficDateEnd(endTime,1);
		return new ResponseInfo(service.getFluxArea(startTime,endTime));
	}
	
}
