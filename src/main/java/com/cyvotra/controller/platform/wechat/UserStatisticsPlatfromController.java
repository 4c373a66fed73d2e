/*
 * Serves the admin statistics and account-management endpoints for WeChat accounts bound to the
 * platform, mostly as thin delegations. Fan figures come from FansStatisticsService and
 * WechatFansService, and account records come from AbstractWeChatInfoService. The paged listings
 * use the inherited BaseController query machinery. For those, init registers the accepted query
 * parameter once, and each page call sets its fixed search filter on the controller right before
 * calling getPage. The MoreSerializeField annotations narrow which fields of each entity reach the
 * JSON response.
 */
package com.cyvotra.controller.platform.wechat;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.IllegalParamExceptionInfo;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.MyDateUtils;
import com.cyvotra.common.wechat.Const;
import com.cyvotra.common.wechat.bean.request.mp.userStatistics.UserStatistics;
import com.cyvotra.store.domain.Store;
import com.cyvotra.util.SystemContextUtils;
import com.cyvotra.wechat.domain.AbstractWeChatInfo;
import com.cyvotra.wechat.domain.FansStatistics;
import com.cyvotra.wechat.domain.dto.FansAndInfo;
import com.cyvotra.wechat.service.AbstractWeChatInfoService;
import com.cyvotra.wechat.service.FansStatisticsService;
import com.cyvotra.wechat.service.WechatFansService;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("/UserStatistics")
@Controller
public class UserStatisticsPlatfromController extends BaseController<AbstractWeChatInfo, Integer> {

	@Autowired
	private FansStatisticsService statisticsService;

	@Autowired
	private AbstractWeChatInfoService weChatInfoService;
	
	@Autowired
	private WechatFansService wechatFansService;
	
	/**
	 * Runs once after injection and before requests are served, registering wechatName_LIKE as the
	 * only query parameter name that the inherited paging reads.
	 */
	@PostConstruct
	public void init() {
		String[] queryParams = {"wechatName_LIKE"};
		super.setQueryParams(queryParams);
	}

	/**
	 * 获取前一天的粉丝统计数据以及公众号信息
	 * @param appId
	 * @return
	 */
	@GetMapping("/getUserDisplay")
	@ResponseBody
	@MoreSerializeField({ @SerializeField(clazz = AbstractWeChatInfo.class, includes = { "headImg", "wechatName", "wechatType", "owerType", "grantType"}),
		@SerializeField(clazz = FansStatistics.class, includes = { "id", "appId", "newUser", "cancelUser", "netGrowthUser", "countUser"})})
	public ResponseInfo getUserDisplay(String appId) throws GlobalException, ParseException {
		// Begin and end are both the start of the day before now, so the service is asked for a
		// single one-day window covering yesterday's fan figures.
		UserStatistics statistics = new UserStatistics();
		statistics.setBegin_date(MyDateUtils.formatDate(MyDateUtils.getSpecficDateStart(new Date(), -1)));
		statistics.setEnd_date(MyDateUtils.formatDate(MyDateUtils.getSpecficDateStart(new Date(), -1)));
		Map<String, FansStatistics> fansStatistics = statisticsService.getFansData(statistics, appId);
		AbstractWeChatInfo abstractWeChatInfo = weChatInfoService.findByAppId(appId);
		// Wraps the per-key fan statistics map and the account record looked up by the same appId
		// into one payload, so the caller gets both in one response.
		FansAndInfo fansAndInfo = new FansAndInfo();
		fansAndInfo.setFansStatistics(fansStatistics);
		fansAndInfo.setAbstractWeChatInfo(abstractWeChatInfo);
		return new ResponseInfo(fansAndInfo);
	}
	
	@RequestMapping(value = "/judge", method = RequestMethod.GET)
	@ResponseBody
	public ResponseInfo judge() throws GlobalException {
		// Looks up a platform-level account of the PUBLIC_ACCOUNT kind, with null as the third
		// criterion, and reports only whether such a record exists as true or false.
		AbstractWeChatInfo result=weChatInfoService.findWeChatInfo(Const.weCahtType.PLATFORM_TYPE, Const.weCahtType.PUBLIC_ACCOUNT, null);
		if(result==null){
			return new ResponseInfo(false);
		}
		return new ResponseInfo(true);
	}
	
	@RequestMapping(value = "/page", method = RequestMethod.GET)
	@ResponseBody
	@MoreSerializeField({ @SerializeField(clazz = AbstractWeChatInfo.class, includes = { "id","headImg", "wechatName", "wechatType", "verifyStatus","grantType", "owerType","store","appId"}),
		@SerializeField(clazz = Store.class, includes = {"storeName","id"})})
	public ResponseInfo page(HttpServletRequest request, @PageableDefault(sort = "id", direction = Sort.Direction.ASC) Pageable pageable) throws GlobalException {
		// The search filter is stored on the controller through setSearchParams and read by
		// getPage, so it must be set within this call just before getPage. Here it restricts rows
		// to type equal to the string 1.
		Map<String, String[]> map = new HashMap<String, String[]>();
		map.put("EQ_type_Integer", new String[] { "1" });
		super.setSearchParams(map);
		return super.getPage(request, pageable, false);
	}

	@Override
	@GetMapping("/get")
	@ResponseBody
	@MoreSerializeField(@SerializeField(clazz = AbstractWeChatInfo.class, excludes = { "createTime", "network","updateUser", "updateTime", "createUser" }))
	public ResponseInfo get(Integer id) throws GlobalException {
		return super.get(id);
	}

	@PostMapping("/deleteIds")
	@ResponseBody
	public ResponseInfo deleteIds(@RequestBody @Valid DeleteDto details) throws GlobalException {
		// Deletes through the service one id at a time rather than the inherited batch delete. If
		// one deletion throws, the ids after it in the array are not processed.
		Integer[] ids = details.getIds();
		for (Integer id : ids) {
			weChatInfoService.deleteWeChatInfo(id);
		}
		return new ResponseInfo();
	}

	
	/**
	 * 	性别
	 * @param appId
	 * @return
	 * @throws GlobalException
	 */
	@GetMapping("/getDFansSex")
	@ResponseBody
	public ResponseInfo getDFansSex(String appId) throws GlobalException {
		// The service returns one raw value per fan, and countValues tallies how often each value
		// occurs.
		List<String> list = wechatFansService.selectFansSex(appId);
		return new ResponseInfo(statisticsService.countValues(list));
	}
	
	/**
	 * 	 是否关注
	 * @param appId
	 * @return
	 * @throws GlobalException
	 */
	@GetMapping("/getFansSubscribe")
	@ResponseBody
	public ResponseInfo getFansSubscribe(String appId) throws GlobalException {
		// Same tally approach as the sex statistics, applied to each fan's subscribe value.
		List<String> list = wechatFansService.selectFansSubscribe(appId);
		return new ResponseInfo(statisticsService.countValues(list));
	}
	
	/**
	 * 	 地区
	 * @param appId
	 * @return
	 * @throws GlobalException
	 */
	@GetMapping("/getFansRegion")
	@ResponseBody
	public ResponseInfo getFansRegion(String appId) throws GlobalException {
		return statisticsService.getFansRegion(appId);
	}

	/**
	 * 统计粉丝数以及本月新增
	 * @param request
	 * @return
	 * @throws GlobalException
	 */
	@GetMapping("/getFansConut")
	@ResponseBody
	public ResponseInfo getFansConut(HttpServletRequest request) throws GlobalException {
		// Unlike the other statistics endpoints, appId comes from the WeChat account attached to
		// the current request rather than from a request parameter.
		AbstractWeChatInfo abs = SystemContextUtils.getWeChat(request); 
		String appId = abs.getAppId();
		return statisticsService.getFansConut(appId);
	}
	
	/**
	 * 	查询新增粉丝数
	 * @param appId
	 * @param beginDate
	 * @param endDate
	 * @return
	 * @throws GlobalException
	 * @throws ParseException
	 */
	@GetMapping("/getFans")
	@ResponseBody
	@MoreSerializeField({@SerializeField(clazz = FansStatistics.class, includes = {"id","appId","newUser","cancelUser","netGrowthUser","countUser","statisticsDate"})})
	public ResponseInfo getFans(String appId,String beginDate,String endDate) throws GlobalException, ParseException {
		// Both bounds are required. A missing one is rejected with an illegal-parameter error
		// before any query runs.
		if (beginDate == null || endDate == null) {
			throw new GlobalException(new IllegalParamExceptionInfo());
		}
		UserStatistics statistics = new UserStatistics();
		// Appending the times widens the dates to whole days, both ends inclusive. For example,
		// equal begin and end dates give that full day, from 00:00:00 through 23:59:59.
		statistics.setBegin_date(beginDate+" 00:00:00");
		statistics.setEnd_date(endDate+" 23:59:59");
		return statisticsService.getFansAdd(statistics,appId);
	}
    
	//判断是否绑定小程序
	@RequestMapping(value = "/judgeMiniprogran", method = RequestMethod.GET)
	@ResponseBody
	public ResponseInfo judgeMiniprogran() throws GlobalException {
		// Same existence check as judge, but for a platform-level account of the SMALL_PROGRAM
		// kind.
		AbstractWeChatInfo result=weChatInfoService.findWeChatInfo(Const.weCahtType.PLATFORM_TYPE, Const.weCahtType.SMALL_PROGRAM, null);
		if(result==null){
			return new ResponseInfo(false);
		}
		return new ResponseInfo(true);
	}
	
	@RequestMapping(value = "/pageMiniprogran", method = RequestMethod.GET)
	@ResponseBody
	@MoreSerializeField({ @SerializeField(clazz = AbstractWeChatInfo.class, includes = { "id","headImg", "wechatName", "principalName", "verifyStatus","grantType", "owerType","store","appId"}),
		@SerializeField(clazz = Store.class, includes = {"storeName","id"})})
	public ResponseInfo pageMiniprogran(HttpServletRequest request, @PageableDefault(sort = "id", direction = Sort.Direction.ASC) Pageable pageable) throws GlobalException {
		Map<String, String[]> map = new HashMap<String, String[]>();
		// Same pattern as page, but rows are restricted to type equal to the string 2. The field
		// list swaps wechatType for principalName.
		map.put("EQ_type_Integer", new String[] { "2" });
		super.setSearchParams(map);
		return super.getPage(request, pageable, false);
	}
	
	@RequestMapping(value = "/getCategory", method = RequestMethod.GET)
	@ResponseBody
	public ResponseInfo getCategory(HttpServletRequest request) throws GlobalException {
		// Passes the whole request to the service, which decides which account and parameters to
		// use.
		return weChatInfoService.getCategory(request);
	}
	
	@RequestMapping(value = "/displayModifyDomain", method = RequestMethod.GET)
	@ResponseBody
	public ResponseInfo displayModifyDomain(HttpServletRequest request) throws GlobalException {
		return weChatInfoService.getModifyDomain(request);
	}
	
	@RequestMapping(value = "/modifyDomain", method = RequestMethod.GET)
	@ResponseBody
	public ResponseInfo modifyDomain(HttpServletRequest request) throws GlobalException {
		// Mapped to GET even though the service method it calls is the setter counterpart of
		// displayModifyDomain.
		return weChatInfoService.setModifyDomain(request);
	}
}
