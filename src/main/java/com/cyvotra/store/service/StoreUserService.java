/*
 * Declares store login users, both owner accounts and sub-accounts, and serves as the security
 * framework's user-details source. It covers paged listing, creating sub-accounts under the
 * current store, updating them without changing store, and building the menu route tree. It also
 * records login IP and time and checks whether a username, phone or email is free. Some of these
 * checks are scoped to one store and some span all stores.
 */
package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.domain.StoreUser;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.data.domain.Pageable;
import org.springframework.security.core.userdetails.UserDetailsService;

public interface StoreUserService extends BaseService<StoreUser, Integer>, UserDetailsService {

	StoreUser findByUsername(String username);

	ResponseInfo getStoreUserPage(Pageable pageable, Map<String, String[]> params);

	/** 在当前店铺新增子账号 */
	ResponseInfo saveStoreUser(StoreUser user, HttpServletRequest request) throws Exception;

	/** 修改子账号的资料与角色，所属店铺不变 */
	ResponseInfo updateStoreUser(StoreUser user) throws Exception;

	/** 当前登录用户的路由树：店主为店铺等级的菜单，子账号为其角色的菜单 */
	Map<String, Object> routingTree(Object unused);

	/** 手机号未被店铺内其他用户使用时为 true */
	Boolean validPhoneForUser(Integer storeId, String phone, Integer excludeUserId);

	/** 邮箱未被店铺内其他用户使用时为 true */
	Boolean validEmailForUser(Integer storeId, String email, Integer excludeUserId);

	/** 用户名未被使用时为 true */
	Boolean validUsername(String username);

	/** 记录登录 IP 与时间 */
	void loginSucceeded(String username, String ip);

	/** 店铺的店主账号 */
	StoreUser findSelfUser(Integer storeId);

	/** 手机号未被 storeUserId 以外的店铺用户使用时为 true */
	Boolean validPhone(String phone, Integer storeUserId);

	/** 邮箱未被 storeUserId 以外的店铺用户使用时为 true */
	Boolean validEmail(String email, Integer storeUserId);
}
