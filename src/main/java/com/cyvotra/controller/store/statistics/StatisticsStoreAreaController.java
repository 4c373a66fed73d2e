/*
 * Returns regional statistics for the current store over a date range. The store comes from the
 * request context, and both dates are passed through the date helper before the service groups the
 * data by area.
 */
package com.cyvotra.controller.store.statistics;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.MyDateUtils;
import com.cyvotra.statistics.domain.StatisticsArea;
import com.cyvotra.statistics.service.StatisticsAreaService;
import com.cyvotra.util.SystemContextUtils;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 *
 * @description 商户地域统计
 */
@RequestMapping(value = "/statisticsarea")
@RestController
public class StatisticsStoreAreaController extends BaseController<StatisticsArea, Integer>{
	@Autowired
	private StatisticsAreaService service;
	
	/**
	 * 
	 * @description 查询地域信息
	 * 
	 * @param startTime 开始时间
	 * 
	 * @param endTime   结束时间
	 * 
	 * @param request
	 * 
	 * @return
	 * 
	 * @throws GlobalException
	 */
	@GetMapping("/get")
	public ResponseInfo getStatisticsArea( @RequestParam Date startTime, @RequestParam Date endTime,HttpServletRequest request) throws GlobalException{
		// The store id comes from the request context, so a store can only query its own data.
		Integer storeId = SystemContextUtils.getStore(request).getId();
		// Together with the next line, this turns the dates into the start and the end of their
		// days, so an end date on the same day as the start still covers that whole day.
		startTime = MyDateUtils.getSpecficDateStart(startTime, 1);
		endTime = MyDateUtils.getSpecficDateEnd(endTime, 1);
		// The service's result goes back as the response data without further processing.
		return new ResponseInfo(service.getFluxAreaByStore(startTime, endTime, storeId));
	}
}
