/*
 * Runs around each store-admin request in three stages. preHandle resolves the signed-in StoreUser
 * and its Store from the Spring Security context and puts them on the request through
 * SystemContextUtils, along with the store's public-account and small-program WeChat info. For
 * URLs not on the exclude list it then rejects missing or disabled stores and, outside the dev
 * profile, URIs not granted as authorities; each rejection writes a JSON ResponseInfo and returns
 * false. Allowed requests get a partly filled StoreLog and a start time as request attributes, and
 * afterCompletion completes and saves that log when a store user was resolved.
 */
package com.cyvotra.interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.cyvotra.auth.domain.CoreApi;
import com.cyvotra.auth.service.CoreApiService;
import com.cyvotra.common.constants.ServerModeEnum;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.StoreExceptionEnum;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.LoggerUtils;
import com.cyvotra.common.web.springmvc.MessageResolver;
import com.cyvotra.common.web.util.ResponseUtils;
import com.cyvotra.common.web.util.UrlUtil;
import com.cyvotra.common.wechat.Const;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreLog;
import com.cyvotra.store.domain.StoreUser;
import com.cyvotra.store.service.StoreLogService;
import com.cyvotra.store.service.StoreService;
import com.cyvotra.store.service.StoreUserService;
import com.cyvotra.util.SystemContextUtils;
import com.cyvotra.wechat.service.AbstractWeChatInfoService;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

public class StoreAdminInterceptor implements HandlerInterceptor{

	@Autowired
	private StoreLogService storeLogService;

	/**
	 * Request attribute keys shared by beforeLog, which writes them, and logger, which reads them
	 * after the handler completes.
	 */
	private static final String LOGGER_SEND_TIME = "_send_time";

	private static final String LOGGER_ENTITY = "_logger_entity";

	/**
	 * Active Spring profile. When it equals the name of ServerModeEnum.dev, preHandle skips the
	 * authority check.
	 */
	@Value("${spring.profiles.active}")
	private String serverMode;

	/**
	 * Name of the request header that lets a caller turn off audit logging for one request (see
	 * isNeedLogger).
	 */
	@Value("${logger.header}")
	protected String loggerHeader;

	@Autowired
	private AbstractWeChatInfoService weChatInfoService;
	@Autowired
	private StoreUserService storeUserService;
	@Autowired
	private StoreService storeService;
	@Autowired
	private CoreApiService apiService;

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response,
			Object handler) throws Exception {
		Authentication auth = SecurityContextHolder.getContext()
				.getAuthentication();

		StoreUser user = null;
		Store store = null;
		// A principal equal to the string anonymousUser marks an unauthenticated visitor, so no
		// user lookup is made for it.
		if (auth != null && auth.isAuthenticated() && !"anonymousUser".equals(auth.getPrincipal())) {

			// The username is taken from the authentication's details object, cast to UserDetails,
			// and not from its principal.
			UserDetails userDetails = (UserDetails) auth.getDetails();
			user = storeUserService.findByUsername(userDetails.getUsername());

			if (user != null) {
				// The Store is loaded by the user's storeId, while the two WeChat lookups below
				// use the id of the Store reached through user.getStore().
				store = storeService.findById(user.getStoreId());
				SystemContextUtils.setStoreUser(request, user);
				SystemContextUtils.setStore(request, store);
				// The public-account info is what handlers read back with
				// SystemContextUtils.getWeChat, for example to get the app id in
				// WechatReplyKeywordController.
				SystemContextUtils.setWeChat(request,weChatInfoService.findWeChatInfo(Const.weCahtType.STORE_TYPE,Const.weCahtType.PUBLIC_ACCOUNT,user.getStore().getId()));
				SystemContextUtils.setSmallProgram(request,weChatInfoService.findWeChatInfo(Const.weCahtType.STORE_TYPE,Const.weCahtType.SMALL_PROGRAM,user.getStore().getId()));
			}
		}

		// Excluded URLs skip the store and permission checks but still reach beforeLog, so they
		// may run with no user or store on the request.
		if(!isExcludeUrl(request)) {
			// Each rejection renders its own JSON and returns false, which ends the request
			// without calling the handler; Spring then does not call this interceptor's
			// afterCompletion.
			if(store == null) {
				String msg = MessageResolver.getMessage(StoreExceptionEnum.STORE_NOT_EXIST_ERROR.getCode(), StoreExceptionEnum.STORE_NOT_EXIST_ERROR.getDefaultMessage());
				ResponseInfo responseInfo = new ResponseInfo(StoreExceptionEnum.STORE_NOT_EXIST_ERROR.getCode(), msg);
				ResponseUtils.renderJson(response, JSON.toJSONString(responseInfo));
				return false;
			}

			if(Store.STORE_STATUS_OFF.equals(store.getStatus())) {
				String msg = MessageResolver.getMessage(StoreExceptionEnum.STORE_DISABLED_ERROR.getCode(), StoreExceptionEnum.STORE_DISABLED_ERROR.getDefaultMessage());
				ResponseInfo responseInfo = new ResponseInfo(StoreExceptionEnum.STORE_DISABLED_ERROR.getCode(), msg);
				ResponseUtils.renderJson(response, JSON.toJSONString(responseInfo));
				return false;
			}

			if(!ServerModeEnum.dev.toString().equals(serverMode)) {
				Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
				Set<String> auths = AuthorityUtils.authorityListToSet(authentication.getAuthorities());

				// The context path is stripped so the URI compares against authorities written
				// from the application root. Example: /shop/wechatsend/list under context /shop
				// becomes /wechatsend/list.
				String uri = request.getRequestURI();
				String ctx = request.getContextPath();
				if (StringUtils.isNoneBlank(ctx)) {
					uri = uri.substring(ctx.length());
				}

				if(!ServerModeEnum.dev.toString().equals(serverMode)) {
					// && binds before ||. Access is refused when authorities exist, none equals
					// the URI and the first one iterated is not *; or when there are no
					// authorities; or when no user was found. Example: {/wechatsend/list} allows
					// /wechatsend/list but refuses /wechatsend/save, and * counts only if the
					// set's iterator returns it first.
					if(auths.size() > 0 && !auths.contains(uri) && !"*".equals(auths.iterator().next()) || auths.size() <= 0 || user == null) {
						String msg = MessageResolver.getMessage(SystemExceptionEnum.HAS_NOT_PERMISSION.getCode(), SystemExceptionEnum.HAS_NOT_PERMISSION.getDefaultMessage());
						ResponseInfo responseInfo = new ResponseInfo(SystemExceptionEnum.HAS_NOT_PERMISSION.getCode(), msg);
						ResponseUtils.renderJson(response, JSON.toJSONString(responseInfo));
						return false;
					}
				}
			}
		}
		beforeLog(request);
		return true;


	}


	@Override
	public void postHandle(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
			Object handler, ModelAndView modelAndView) throws Exception {

	}

	@Override
	public void afterCompletion(HttpServletRequest request,
			HttpServletResponse response, Object handler, Exception e) throws Exception {

		// A user is present only if preHandle found one, so anonymous or unknown callers are not
		// logged.
		StoreUser user = SystemContextUtils.getStoreUser(request);
		if(user != null) {
			logger(request,response,user);
		}
	}

	/**
	 * Matching is by prefix on the context-relative URI, so an exclude entry also covers every
	 * path beneath it.
	 */
	private boolean isExcludeUrl(HttpServletRequest request) {
		String uri = request.getRequestURI();
		String ctx = request.getContextPath();
		if (StringUtils.isNoneBlank(ctx)) {
			uri = uri.substring(ctx.length());
		}

		for(String excludeUrl : UrlUtil.getStoreExcludeUrls()) {
			if(uri.startsWith(excludeUrl)) {
				return true;
			}
		}
		return false;
	}

	private void beforeLog(HttpServletRequest request) {
		// This lookup uses the raw request URI, context path included, unlike the permission
		// check. Only URIs registered as a CoreApi produce a log.
		String url = request.getRequestURI();
		CoreApi api = apiService.findByUrl(url);
		if(api != null && isNeedLogger(request)) {
			StoreLog log = new StoreLog();
			String sessionId = request.getRequestedSessionId();
			// Null map values are kept, and circular-reference detection is off, so repeated
			// objects are written out in full rather than as reference markers.
			String paramData = JSON.toJSONString(request.getParameterMap(), SerializerFeature.DisableCircularReferenceDetect,
					SerializerFeature.WriteMapNullValue);
			log.setClientIp(LoggerUtils.getCliectIp(request));
			log.setMethod(request.getMethod());
			log.setInfosType(LoggerUtils.getRequestType(request));
			log.setParamData(paramData);
			log.setUri(url);
			log.setSessionId(sessionId);
			// The partly filled log and the start time travel on the request to logger, which
			// completes them after the response.
			request.setAttribute(LOGGER_ENTITY, log);
			request.setAttribute(LOGGER_SEND_TIME, System.currentTimeMillis());
		}
	}

	/**
	 * Repeats the CoreApi lookup and header check of beforeLog, so the request attributes are read
	 * only under the same conditions that made beforeLog set them.
	 */
	private void logger(HttpServletRequest request, HttpServletResponse response, StoreUser user) throws GlobalException {
		String url = request.getRequestURI();
		CoreApi api = apiService.findByUrl(url);
		if(api != null && isNeedLogger(request)) {

			int status = response.getStatus();
			long time = System.currentTimeMillis();
			// Timing example: a start of 1000 ms and an end of 1250 ms give timeConsuming 250.
			// Start and end are also stored as millisecond strings.
			long sendTime = Long.valueOf(request.getAttribute(LOGGER_SEND_TIME).toString());
			StoreLog log = (StoreLog) request.getAttribute(LOGGER_ENTITY);
			// Store id and username come from the user resolved in preHandle, not from request
			// data.
			log.setStoreId(user.getStoreId());
			log.setTimeConsuming(Integer.valueOf(time-sendTime+""));
			log.setInfosTime(sendTime+"");
			log.setReturmTime(time+"");
			log.setHttpStatusCode(status+"");
			log.setUsername(user.getUsername());
			storeLogService.saveStoreLog(log);
		}
	}

	private boolean isNeedLogger(HttpServletRequest request){
		String headerValue = request.getHeader(loggerHeader);
		// Only a non-blank value equal to false, in any letter case, turns logging off. A missing
		// header or any other value keeps it on.
		if(StringUtils.isNotBlank(headerValue) && headerValue.equalsIgnoreCase("false")){
			return false;
		}
		return true;
	}
}
