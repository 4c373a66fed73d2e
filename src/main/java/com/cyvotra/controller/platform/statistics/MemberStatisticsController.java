/*
 * Serves member analytics for the platform: trading members, basic member statistics, member
 * activity, headline indicators and a call that saves member statistics. Each range endpoint turns
 * its two request dates into a start boundary and an end boundary with MyDateUtils before it asks
 * the service, then wraps the service's raw Map or List in a ResponseInfo. getPlatformDisplay
 * alone accepts a missing date and derives both bounds from one end date.
 */
package com.cyvotra.controller.platform.statistics;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.MyDateUtils;
import com.cyvotra.statistics.domain.MemberStatistics;
import com.cyvotra.statistics.service.MemberStatisticsService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 
 * 类功能描述：会员分析
 * 
 */
@RequestMapping("/memberStatistics")
@RestController
public class MemberStatisticsController extends BaseController<MemberStatistics, Integer> {
	
	/**
	 * Sole data source for every endpoint in this controller.
	 */
	@Autowired
	private MemberStatisticsService memberStatisticsService;
	
	/**
	 * 方法功能描述：实时交易会员分析
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	@RequestMapping(value ="/getDealMemberAnalysis",method = RequestMethod.GET)
	@SuppressWarnings("rawtypes")
	public ResponseInfo getDealMemberAnalysis(@RequestParam Date startTime,@RequestParam Date endTime) throws GlobalException{
		// Both dates are required request parameters, so a request missing either one is turned
		// away by Spring before this method runs.
		if(StringUtils.isBlank(startTime.toString()) || StringUtils.isBlank(endTime.toString()) ){
			return new ResponseInfo();
		}
		//设置为开始的时间、结束的时间
		startTime =  MyDateUtils.getSpecficDateStart(startTime,1);
		// Start and end go through different helpers with the same argument 1, so the service
		// receives the start boundary of startTime and the end boundary of endTime.
		endTime =  MyDateUtils.getSpecficDateEnd(endTime,1);
		// The raw Map from the service is returned as is, without filtering or reshaping.
		Map dealMemberAnalysis = memberStatisticsService.getDealMemberAnalysis(startTime, endTime);
		return new ResponseInfo(dealMemberAnalysis);
	}
	
	
	/**
	 * 方法功能描述：基本动态统计数据
	 *
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	@RequestMapping(value ="/getMemberStatistics",method = RequestMethod.GET)
	@SuppressWarnings("rawtypes")
	public ResponseInfo getMemberStatistics(@RequestParam Date startTime,@RequestParam Date endTime) throws GlobalException{
		if(StringUtils.isBlank(startTime.toString()) || StringUtils.isBlank(endTime.toString()) ){
			return new ResponseInfo();
		}
		// Same start and end conversion as getDealMemberAnalysis.
		startTime =  MyDateUtils.getSpecficDateStart(startTime,1);
		endTime =  MyDateUtils.getSpecficDateEnd(endTime,1);
		// The service returns a raw List here rather than a Map.
		List memberStatistics = memberStatisticsService.getMemberStatistics(startTime, endTime);
		return new ResponseInfo(memberStatistics);
	}
	
	
	/**
	 * 方法功能描述：会员活跃度
	 *
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	@RequestMapping(value ="/getActiveMember",method = RequestMethod.GET)
	@SuppressWarnings("rawtypes")
	public ResponseInfo getActiveMember(@RequestParam Date startTime,@RequestParam Date endTime) throws GlobalException{
		if(StringUtils.isBlank(startTime.toString()) || StringUtils.isBlank(endTime.toString()) ){
			return new ResponseInfo();
		}
		// Same conversion as the other range endpoints in this class.
		startTime =  MyDateUtils.getSpecficDateStart(startTime,1);
		endTime =  MyDateUtils.getSpecficDateEnd(endTime,1);
		// Activity figures come back as a raw Map and are passed through unchanged.
		Map activeMember = memberStatisticsService.getActiveMember(startTime, endTime);
		return new ResponseInfo(activeMember);
	}
	
	
	/**
	 * 方法功能描述：实时指标
	 *
	 * @param endTime
	 * @return
	 */
	@RequestMapping(value ="/getPlatformDisplay",method = RequestMethod.GET)
	public ResponseInfo getPlatformDisplay(@RequestParam(required = false) Date endTime) throws GlobalException{
		if(endTime == null){
			//如果为空，默认为前一天
			endTime = MyDateUtils.getSpecficDateStart(new Date(),-1);
		}
		// The window start is derived from endTime with offset -5 through the same helper, and the
		// end boundary is computed from endTime in the service call below, so both bounds follow
		// whichever endTime was chosen above.
		Date startTime = MyDateUtils.getSpecficDateStart(endTime,-5);
		return new ResponseInfo(memberStatisticsService.getPlatformDisplay(startTime, MyDateUtils.getSpecficDateEnd(endTime,1)));
	}
	
	
	/**
	 * 方法功能描述：保存会员统计数据
	 *
	 */
	@RequestMapping(value = "saveMemberData",method = RequestMethod.POST)
	public ResponseInfo saveMemberData()throws GlobalException{
		
		// Takes no request input, so what saveMemberStatistics stores depends only on service-side
		// state; its return value is wrapped unchanged.
		return new ResponseInfo(memberStatisticsService.saveMemberStatistics());
	}

	
}
