/*
 * Admin user service that also acts as the Spring Security UserDetailsService, so login resolves
 * usernames, passwords and authorities through it. The other methods cover enabling, uniqueness
 * checks, routing and login bookkeeping.
 */
package com.cyvotra.auth.service;

import com.cyvotra.auth.domain.CoreUser;
import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;

import java.util.Map;

import org.springframework.security.core.userdetails.UserDetailsService;

public interface CoreUserService extends BaseService<CoreUser, Integer>, UserDetailsService {

	CoreUser findByUsername(String username);

	void enableUser(Integer[] ids);

	void disableUser(Integer[] ids);

	/** 新增管理员：用户名、邮箱不能重复，密码加密 */
	ResponseInfo saveUser(CoreUser user) throws Exception;

	/**
	 * Updates email, the enabled flag and roles; the password changes only when a non-blank one is
	 * given.
	 */
	ResponseInfo updateUser(CoreUser user) throws Exception;

	/** 用户名未被使用时为 true */
	Boolean validName(String username);

	/** 邮箱未被其他管理员使用时为 true */
	Boolean validMail(String mail, Integer excludeId);

	/** 当前登录管理员的路由树 */
	Map<String, Object> routingTree(Object unused);

	/** 记录登录 IP 与时间 */
	void loginSucceeded(String username, String ip);
}
