package com.cyvotra.interceptor;

import com.cyvotra.auth.service.CoreUserService;
import com.cyvotra.common.wechat.Const;
import com.cyvotra.util.SystemContextUtils;
import com.cyvotra.wechat.service.AbstractWeChatInfoService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 平台后台：把登录的平台用户和平台的公众号、小程序放入请求
 */
public class PlatAdminInterceptor implements HandlerInterceptor {

	@Autowired
	private CoreUserService coreUserService;
	@Autowired
	private AbstractWeChatInfoService weChatInfoService;

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		if (auth != null && auth.getDetails() instanceof UserDetails) {
			SystemContextUtils.setPlatFormUser(request,
					coreUserService.findByUsername(((UserDetails) auth.getDetails()).getUsername()));
		}
		SystemContextUtils.setWeChat(request, weChatInfoService.findWeChatInfo(Const.weCahtType.PLATFORM_TYPE,
				Const.weCahtType.PUBLIC_ACCOUNT, null));
		SystemContextUtils.setSmallProgram(request, weChatInfoService.findWeChatInfo(Const.weCahtType.PLATFORM_TYPE,
				Const.weCahtType.SMALL_PROGRAM, null));
		return true;
	}
}
