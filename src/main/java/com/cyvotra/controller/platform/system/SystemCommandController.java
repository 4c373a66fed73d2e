/*
 * Exposes GET endpoints under /command that start statistics work in
 * StatisticsStoreSummarizeService. Each one passes the raw servlet request through and returns the
 * service's ResponseInfo unchanged. At startup it writes the current time as the system start date
 * into the global config. A further endpoint stores an authCode value through ISysConfigService.
 * The controller keeps no state between calls.
 */
package com.cyvotra.controller.platform.system;

import com.cyvotra.common.base.service.ISysConfigService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.statistics.service.StatisticsStoreSummarizeService;
import com.cyvotra.system.domain.GlobalConfig;
import com.cyvotra.system.domain.GlobalConfigAttr;
import com.cyvotra.system.service.GlobalConfigService;

import java.util.Date;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/command")
public class SystemCommandController{
	
	@Autowired
	private GlobalConfigService configService;
	@Autowired
	private ISysConfigService systemConfigService;
	@Autowired
	private StatisticsStoreSummarizeService ssStoreSummarizeService;

	/**
	 * Runs once after injection, so every application start overwrites systemStartDate with that
	 * start's current time. configService.get() must return a config here, because a null would
	 * throw and stop this bean from being created.
	 */
	@PostConstruct
	public void run() throws Exception{
		GlobalConfig config = this.configService.get();
		GlobalConfigAttr configAttr = config.getConfigAttr();
		configAttr.setSystemStartDate(new Date());
		// The attribute object is changed in memory and then handed to updateConfigAttr, which is
		// the call that stores the new date.
		this.configService.updateConfigAttr(configAttr);
	}
	
	/**
	 * 删除之前的 TARGET
	 * 计算TARGET数据
	 * 保存TARGET数据
	 */
	@RequestMapping(value = "/target", method = RequestMethod.GET)
	public ResponseInfo target(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The service gets the whole request, so any parameters it reads come from the query
		// string and not from this method's signature. The same holds for each statistics endpoint
		// below.
		return this.ssStoreSummarizeService.target(request);
	}
	
	/**
	 * 计算TRANCATION数据
	 * 保存TRANCATION数据
	 */
	@RequestMapping(value = "/trancation", method = RequestMethod.GET)
	public ResponseInfo trancation(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return this.ssStoreSummarizeService.trancation(request);
	}
	
	/**
	 * 计算ACTIVITY数据
	 * 保存ACTIVITY数据
	 */
	@RequestMapping(value = "/activity", method = RequestMethod.GET)
	public ResponseInfo activity(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return this.ssStoreSummarizeService.activity(request);
	}

	/**
	 * 计算ACTIVITYUSER数据
	 * 保存ACTIVITYUSER数据
	 */
	@RequestMapping(value = "/activityuser", method = RequestMethod.GET)
	public ResponseInfo activityuser(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return this.ssStoreSummarizeService.activityuser(request);
	}
	
	/**
	 * 流量数据
	 */
	@RequestMapping(value = "/fluxdata", method = RequestMethod.GET)
	public ResponseInfo flux(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The URL is /fluxdata, while the method is named flux; callers must use the path, not the
		// method name.
		return this.ssStoreSummarizeService.fluxdata(request);
	}
	
	/**
	 * 页面浏览数据
	 */
	@RequestMapping(value = "/pagedata", method = RequestMethod.GET)
	public ResponseInfo pagedata(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return this.ssStoreSummarizeService.pagedata(request);
	}
	
	/**
	 * 销售数据
	 */
	@RequestMapping(value = "/selldata", method = RequestMethod.GET)
	public ResponseInfo selldata(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return this.ssStoreSummarizeService.selldata(request);
	}
	
	/**
	 * 销售占比
	 */
	@RequestMapping(value = "/productinfo", method = RequestMethod.GET)
	public ResponseInfo productinfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return this.ssStoreSummarizeService.productinfo(request);
	}
	
	@RequestMapping(value = "/change", method = RequestMethod.GET)
	public ResponseInfo change(String attrValue) throws Exception {
		// Stores the attrValue query parameter under the fixed key authCode. The reply is an empty
		// ResponseInfo, so the caller learns of a failure only through an exception.
		this.systemConfigService.change("authCode", attrValue);
		return new ResponseInfo();
	}
}
