/*
 * Serves the store back end's HTTP endpoints for the current WeChat official account and mini
 * program: fan statistics, breakdowns of fans by sex, subscription and region, lookups of bound
 * accounts, batch deletion of account records, and mini program category and domain calls. Most
 * handlers take the account from the request through SystemContextUtils.getWeChat and pass its
 * appId to FansStatisticsService or WechatFansService. The others key on the store id from
 * SystemContextUtils.getStore. Some endpoints return the service's ResponseInfo as is, while
 * others wrap the result in a new ResponseInfo, with MoreSerializeField limiting the JSON fields.
 */
package com.cyvotra.controller.store.wechat;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.IllegalParamExceptionInfo;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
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
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Typed on AbstractWeChatInfo with Integer ids, so the inherited deleteBeatch used by deleteIds
 * removes WeChat account records.
 */
@Controller
@RequestMapping("/UserStatistics")
public class UserStatisticsStoreController extends BaseController<AbstractWeChatInfo, Integer>{

	@Autowired
	private AbstractWeChatInfoService weChatInfoService;
	@Autowired
	private FansStatisticsService statisticsService;
	@Autowired
	private WechatFansService wechatFansService;
	
	/**
	 * 获取公众号的信息和粉丝的数据
	 * @param appId
	 * @return
	 * @throws GlobalException
	 * @throws ParseException
	 */
	@GetMapping("/getUserDisplay")
	@ResponseBody
	@MoreSerializeField(value={
			@SerializeField(clazz=AbstractWeChatInfo.class,includes={"headImg","wechatName","wechatType","owerType","grantType"}),
			@SerializeField(clazz=FansStatistics.class,includes={"id","appId","newUser","cancelUser","netGrowthUser","countUser"})
			})
	public ResponseInfo getUserDisplay(String appId) throws GlobalException, ParseException{
		// This method has no HttpServletRequest parameter, so the request is fetched from
		// RequestContextHolder; the appId query parameter is then overwritten with the account
		// bound to this request, so the caller's value has no effect.
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		AbstractWeChatInfo abs = SystemContextUtils.getWeChat(request);
		appId = abs.getAppId();
		UserStatistics statistics =new UserStatistics();
		// Begin and end are both the start of the day before today, so only yesterday's figures
		// are requested; a call made on day N sets both dates to the start of day N-1.
		statistics.setBegin_date(MyDateUtils.formatDate(MyDateUtils.getSpecficDateStart(new Date(), -1)));//开始时间
		statistics.setEnd_date(MyDateUtils.formatDate(MyDateUtils.getSpecficDateStart(new Date(), -1)));//结束时间 只取昨日的数据
		// The statistics map and the account found again by appId are packed into one FansAndInfo,
		// and the two SerializeField entries above decide which fields of each reach the response.
		Map<String,FansStatistics> fansStatistics = statisticsService.getFansData(statistics,appId);
		AbstractWeChatInfo abstractWeChatInfo = weChatInfoService.findByAppId(appId);
		FansAndInfo fansAndInfo = new FansAndInfo();
		fansAndInfo.setFansStatistics(fansStatistics);
		fansAndInfo.setAbstractWeChatInfo(abstractWeChatInfo);
		return new ResponseInfo(fansAndInfo);
	}
	
	/**
	 * 获取公众号
	 * @return
	 * @throws GlobalException
	 */
	@GetMapping(value="/get")
	@ResponseBody
	@MoreSerializeField(value={
			@SerializeField(clazz=AbstractWeChatInfo.class,excludes={"createTime","createUser","updateTime","updateUser"}),
			@SerializeField(clazz=Store.class,includes={"id","storeName"})
			})
	public ResponseInfo get(HttpServletRequest request)throws GlobalException{
		// Looks up the store-type public account record for the store attached to this request.
		Integer storeId = SystemContextUtils.getStore(request).getId();
		return new ResponseInfo(weChatInfoService.findWeChatInfo(Const.weCahtType.STORE_TYPE, Const.weCahtType.PUBLIC_ACCOUNT, storeId));
	}
	/**
	 * 批量删除
	 * @param details
	 * @return
	 * @throws GlobalException
	 */
	@PostMapping(value="deleteIds")
	@ResponseBody
	public ResponseInfo deleteIds(@RequestBody @Valid DeleteDto details, HttpServletRequest request)throws GlobalException{
		
		// Each record is passed to checkSaved with the current store id before deleteBeatch runs,
		// so if the check throws for any id, the loop exits and nothing is deleted.
		Integer[] ids = details.getIds();
		for (Integer id : ids) {
			BaseStoreController.checkSaved(weChatInfoService.findById(id), SystemContextUtils.getStore(request).getId());
		}
		super.deleteBeatch(ids);
		return new ResponseInfo();
	}
	/**
	 * 数据获取     性别 用户
	 * @param request 
	 * @return
	 * @throws GlobalException
	 */
	@GetMapping(value = "/getDFansSex")
	@ResponseBody
	public ResponseInfo getDFansSex(HttpServletRequest request) throws GlobalException{

		AbstractWeChatInfo abs = SystemContextUtils.getWeChat(request);
		String appId = abs.getAppId();
		// The per-fan sex values for this appId are handed to countValues as a raw list, and its
		// result becomes the response body.
		List<String> list=wechatFansService.selectFansSex(appId);
		return new ResponseInfo(statisticsService.countValues(list));
	}
	/**
	 * 数据获取     订阅 取消
	 * @param request 
	 * @return
	 * @throws GlobalException
	 */
	@GetMapping(value = "/getFansSubscribe")
	@ResponseBody
	public ResponseInfo getFansSubscribe(HttpServletRequest request) throws GlobalException{

		AbstractWeChatInfo abs = SystemContextUtils.getWeChat(request);
		String appId = abs.getAppId();
		// Same flow as getDFansSex, but with the per-fan subscription values.
		List<String> list=wechatFansService.selectFansSubscribe(appId);
		return new ResponseInfo(statisticsService.countValues(list));
	}
	/**
	 * 数据获取     粉丝地区
	 * @param request 
	 * @return
	 * @throws GlobalException
	 */
	@GetMapping(value = "/getFansRegion")
	@ResponseBody
	public ResponseInfo getFansRegion(HttpServletRequest request) throws GlobalException{

		AbstractWeChatInfo abs = SystemContextUtils.getWeChat(request);
		String appId = abs.getAppId();
		// The service builds the whole ResponseInfo, so this endpoint adds no wrapping of its own.
		return statisticsService.getFansRegion(appId);
	}
	/**
	 * 数据获取     粉丝数据  粉丝总数
	 * @param request 
	 * @return
	 * @throws GlobalException
	 */
	@GetMapping(value = "/getFansConut")
	@ResponseBody
	public ResponseInfo getFansConut(HttpServletRequest request) throws GlobalException{
		AbstractWeChatInfo abs = SystemContextUtils.getWeChat(request);
		String appId = abs.getAppId();
		// As with getFansRegion, the service's ResponseInfo is returned unchanged.
		return statisticsService.getFansConut(appId);
	}
	/**
	 * 按天获取  新关注  取关 粉丝总数
	 * @param request
	 * @param beginDate
	 * @param endDate
	 * @return
	 * @throws GlobalException
	 * @throws ParseException 
	 */
	@GetMapping(value = "/getFans")
	@ResponseBody
	@MoreSerializeField(
			@SerializeField(clazz=FansStatistics.class,includes={"id","appId","newUser","cancelUser","netGrowthUser","countUser","statisticsDate"})
			)
	public ResponseInfo getFans(HttpServletRequest request,String beginDate,String endDate) throws GlobalException, ParseException{
		AbstractWeChatInfo abs = SystemContextUtils.getWeChat(request);
		String appId = abs.getAppId();
		// Only missing parameters are rejected here; empty or badly formed date strings pass on to
		// the service.
		if (beginDate == null || endDate == null) {
			throw new GlobalException(new IllegalParamExceptionInfo());
		}
		UserStatistics statistics=new UserStatistics();
		// The dates are day strings that get padded to whole-day bounds, so a request with
		// beginDate D1 and endDate D2 queries from "D1 00:00:00" to "D2 23:59:59", which includes
		// the whole end day.
		statistics.setBegin_date(beginDate.toString()+" 00:00:00");//开始时间
		statistics.setEnd_date(endDate.toString()+" 23:59:59");//结束时间 
		return statisticsService.getFansAdd(statistics,appId);
		
	}
	
	/**
	 * 判断小程序  绑定情况
	 * @param request
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/judgeMiniprogran",method=RequestMethod.GET)
	@ResponseBody
	public ResponseInfo judgeMiniprogran(HttpServletRequest request) throws GlobalException{
		// Answers true exactly when findWeChatInfo returns a non-null store-type mini program
		// record for this store, otherwise false.
		Integer storeId = SystemContextUtils.getStore(request).getId();
		AbstractWeChatInfo abstractWeChatInfo = weChatInfoService.findWeChatInfo(Const.weCahtType.STORE_TYPE, Const.weCahtType.SMALL_PROGRAM, storeId);
		if (abstractWeChatInfo==null) {
			return new ResponseInfo(false);
		}
		return new ResponseInfo(true);
	}
	/**
	 * 获取已绑定小程序
	 * @param request
	 * @return
	 * @throws GlobalException
	 */
	@GetMapping("/getMiniprogram")
	@ResponseBody
	@MoreSerializeField(value={
			@SerializeField(clazz=AbstractWeChatInfo.class,excludes={"createTime","createUser","updateTime","updateUser"}),
			@SerializeField(clazz=Store.class,includes={"id","storeName"})
			})
	public ResponseInfo getMiniprogram(HttpServletRequest request)throws GlobalException{
		Integer storeId = SystemContextUtils.getStore(request).getId();
		// Same lookup as judgeMiniprogran, but the record itself is returned, with audit fields
		// excluded and only the id and name of Store serialized.
		return new ResponseInfo(weChatInfoService.findWeChatInfo(Const.weCahtType.STORE_TYPE, Const.weCahtType.SMALL_PROGRAM, storeId));
	}
	/**
	 * 获取小程序设置类目
	 * @param request
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/getCategory",method=RequestMethod.GET)
	@ResponseBody
	public ResponseInfo getCategory(HttpServletRequest request)throws GlobalException{
		// The whole request is passed on, and the service works out which account to use and
		// builds the response itself.
		return weChatInfoService.getCategory(request);
	}
	/**
	 * 显示小程序修改域名
	 * @param request
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/displayModifyDomain",method=RequestMethod.GET)
	@ResponseBody
	public ResponseInfo displayModifyDomain(HttpServletRequest request)throws GlobalException{
		return weChatInfoService.getModifyDomain(request);
	}
	/**
	 * 修改小程序域名
	 * @param request
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/modifyDomain",method=RequestMethod.GET)
	@ResponseBody
	public ResponseInfo modifyDomain(HttpServletRequest request) throws GlobalException{
		// Mapped to GET even though it calls setModifyDomain; any input comes from the request,
		// which the service reads directly.
		return weChatInfoService.setModifyDomain(request);
	}

}
