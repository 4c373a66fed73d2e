/*
 * Wraps each platform-admin request. preHandle records the start time and stores the signed-in
 * platform user, the platform's public account and its mini program in the request through
 * SystemContextUtils. afterCompletion reads the user and the start time back and saves a log
 * entry. afterCompletion relies on the start-time attribute preHandle stored for the same request.
 * preHandle always returns true, so it never blocks a request.
 */
package com.cyvotra.interceptor;

import com.alibaba.fastjson.JSON;
import com.cyvotra.auth.domain.CoreUser;
import com.cyvotra.auth.service.CoreApiService;
import com.cyvotra.auth.service.CoreUserService;
import com.cyvotra.common.util.LoggerUtils;
import com.cyvotra.common.wechat.Const;
import com.cyvotra.system.domain.LoggerEntity;
import com.cyvotra.system.service.PlatformLoggerService;
import com.cyvotra.util.SystemContextUtils;
import com.cyvotra.wechat.service.AbstractWeChatInfoService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 平台后台：把登录的平台用户和平台的公众号、小程序放入请求，并记平台操作日志
 */
public class PlatAdminInterceptor implements HandlerInterceptor {

	@Autowired
	private CoreUserService coreUserService;
	@Autowired
	private AbstractWeChatInfoService weChatInfoService;
	@Autowired
	private CoreApiService apiService;
	@Autowired
	private PlatformLoggerService platformLoggerService;

	@Value("${logger.header}")
	private String loggerHeader;

	/**
	 * Request attribute key for the start time, shared by the two methods.
	 */
	private static final String LOGGER_SEND_TIME = "_send_time";

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
		request.setAttribute(LOGGER_SEND_TIME, System.currentTimeMillis());
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		// The user is set only when the authentication details are a UserDetails; otherwise no
		// platform user is stored and afterCompletion skips logging.
		if (auth != null && auth.getDetails() instanceof UserDetails) {
			SystemContextUtils.setPlatFormUser(request,
					coreUserService.findByUsername(((UserDetails) auth.getDetails()).getUsername()));
		}
		// Both WeChat lookups run on every request, signed in or not, with a null third argument.
		SystemContextUtils.setWeChat(request, weChatInfoService.findWeChatInfo(Const.weCahtType.PLATFORM_TYPE,
				Const.weCahtType.PUBLIC_ACCOUNT, null));
		SystemContextUtils.setSmallProgram(request, weChatInfoService.findWeChatInfo(Const.weCahtType.PLATFORM_TYPE,
				Const.weCahtType.SMALL_PROGRAM, null));
		return true;
	}

	/** 平台用户调用登记过的接口时记操作日志，同商家端 */
	@Override
	public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler,
			Exception ex) {
		CoreUser user = SystemContextUtils.getPlatFormUser(request);
		String url = request.getRequestURI();
		// Logging is skipped for requests with no platform user, for URLs with no registered API
		// entry, and when the logger header is false in any letter case.
		if (user == null || apiService.findByUrl(url) == null
				|| "false".equalsIgnoreCase(request.getHeader(loggerHeader))) {
			return;
		}
		// Reads back as a Long the start time that preHandle stored.
		long sendTime = (Long) request.getAttribute(LOGGER_SEND_TIME);
		long time = System.currentTimeMillis();
		LoggerEntity log = new LoggerEntity();
		log.setClientIp(LoggerUtils.getCliectIp(request));
		log.setMethod(request.getMethod());
		log.setInfosType(LoggerUtils.getRequestType(request));
		log.setParamData(JSON.toJSONString(request.getParameterMap()));
		log.setUri(url);
		log.setSessionId(request.getRequestedSessionId());
		// Elapsed milliseconds: a start of 1000 and an end of 1250 give 250; the long difference
		// is narrowed to int.
		log.setTimeConsuming((int) (time - sendTime));
		// Start and end epoch milliseconds are stored as strings.
		log.setInfosTime(String.valueOf(sendTime));
		log.setReturmTime(String.valueOf(time));
		// The status is read after completion, so it is the final one set for the response.
		log.setHttpStatusCode(String.valueOf(response.getStatus()));
		log.setUsername(user.getUsername());
		platformLoggerService.save(log);
	}
}
