/*
 * Loads store users for login and manages a store's sub-accounts. loadUserByUsername turns a user
 * into a Spring Security user whose authorities are API URLs, with "*" for the owner. routingTree
 * builds the menu tree using the same owner versus role-holder split. Saving and updating resolve
 * role ids to stored roles and keep only those of the user's own store. The isFree helpers check
 * that a mobile number or email is unused, either within one store or across all store users.
 */
package com.cyvotra.store.service.impl;

import com.cyvotra.auth.service.CoreMenuService;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.error.StoreErrorCodeEnum;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.dao.StoreLevelDao;
import com.cyvotra.store.dao.StoreUserDao;
import com.cyvotra.store.dao.StoreUserRoleDao;
import com.cyvotra.store.domain.StoreUser;
import com.cyvotra.store.service.StoreUserService;
import com.cyvotra.util.SystemContextUtils;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StoreUserServiceImpl extends BaseServiceImpl<StoreUser, Integer> implements StoreUserService {

	@Autowired
	private StoreUserDao storeUserDao;
	@Autowired
	private StoreUserRoleDao storeUserRoleDao;
	@Autowired
	private StoreLevelDao storeLevelDao;
	@Autowired
	private CoreMenuService coreMenuService;
	@Autowired
	private PasswordEncoder passwordEncoder;

	@Override
	public StoreUser findByUsername(String username) {
		return storeUserDao.findByUsername(username);
	}

	/** 店主的权限为 "*"，子账号为其角色菜单下的接口地址 */
	@Override
	@Transactional(readOnly = true)
	public UserDetails loadUserByUsername(String username) {
		StoreUser user = findByUsername(username);
		if (user == null) {
			throw new UsernameNotFoundException(username);
		}
		// A sub-account's authorities are the API URLs of every menu of every role it holds, with
		// duplicates removed. A user with no roles gets an empty list.
		String[] urls = Boolean.TRUE.equals(user.getOwner()) ? new String[] { "*" }
				: user.getRoles().stream().flatMap(role -> role.getMenus().stream())
						.flatMap(menu -> menu.getApis().stream()).map(api -> api.getApiUrl()).distinct()
						.toArray(String[]::new);
		// Only an enabled value of TRUE enables the account; null counts as disabled. The other
		// three account flags are always true.
		return new User(user.getUsername(), user.getPassword(), Boolean.TRUE.equals(user.getEnabled()), true, true,
				true, AuthorityUtils.createAuthorityList(urls));
	}

	@Override
	@Transactional
	public void loginSucceeded(String username, String ip) {
		// Assumes the user exists, as it does after a successful login.
		StoreUser user = findByUsername(username);
		user.setLastLoginIp(ip);
		user.setLastLoginTime(new Date());
		storeUserDao.save(user);
	}

	@Override
	public ResponseInfo getStoreUserPage(Pageable pageable, Map<String, String[]> params) {
		return new ResponseInfo(getPage(params, pageable, false));
	}

	@Override
	@Transactional
	public ResponseInfo saveStoreUser(StoreUser user, HttpServletRequest request) {
		// Usernames are checked against every store user, not only this store's.
		if (!validUsername(user.getUsername())) {
			return new ResponseInfo(StoreErrorCodeEnum.STOREUSERNAME_ALREADY_EXIST.getCode(),
					StoreErrorCodeEnum.STOREUSERNAME_ALREADY_EXIST.getDefaultMessage());
		}
		// The store comes from the request, so a sub-account is always created under the caller's
		// store and never as owner.
		Integer storeId = SystemContextUtils.getStore(request).getId();
		user.setStoreId(storeId);
		user.setOwner(false);
		if (user.getEnabled() == null) {
			user.setEnabled(true);
		}
		user.setPassword(passwordEncoder.encode(user.getPassword()));
		// Role ids that are missing or belong to another store are dropped, so a user can only
		// hold roles of its own store.
		user.setRoles(storeUserRoleDao.findAllById(ids(user.getRoles())).stream()
				.filter(role -> storeId.equals(role.getStoreId())).collect(Collectors.toList()));
		return new ResponseInfo(storeUserDao.save(user).getId());
	}

	@Override
	@Transactional
	public ResponseInfo updateStoreUser(StoreUser user) {
		// Mobile and email are always overwritten, even with null. enabled changes only when
		// given, and the password only when non-blank. Username and store keep their stored
		// values.
		StoreUser saved = storeUserDao.getOne(user.getId());
		saved.setMobile(user.getMobile());
		saved.setEmail(user.getEmail());
		if (user.getEnabled() != null) {
			saved.setEnabled(user.getEnabled());
		}
		if (StringUtils.isNotBlank(user.getPassword())) {
			saved.setPassword(passwordEncoder.encode(user.getPassword()));
		}
		// Roles are replaced the same way as on save, filtered by the stored user's store.
		saved.setRoles(storeUserRoleDao.findAllById(ids(user.getRoles())).stream()
				.filter(role -> saved.getStoreId().equals(role.getStoreId())).collect(Collectors.toList()));
		return new ResponseInfo();
	}

	@Override
	@Transactional(readOnly = true)
	public Map<String, Object> routingTree(Object unused) {
		// The current user comes from the security context. An owner's menus come from the store's
		// level, and a sub-account's menus come from its roles.
		StoreUser user = findByUsername(SecurityContextHolder.getContext().getAuthentication().getName());
		if (Boolean.TRUE.equals(user.getOwner())) {
			return coreMenuService.routingTree(storeLevelDao.getOne(user.getStore().getLevelId()).getMenus());
		}
		return coreMenuService.routingTree(user.getRoles().stream().flatMap(role -> role.getMenus().stream())
				.collect(Collectors.toList()));
	}

	@Override
	public Boolean validPhoneForUser(Integer storeId, String phone, Integer excludeUserId) {
		return isFree(storeId, "EQ_mobile", phone, excludeUserId);
	}

	@Override
	public Boolean validEmailForUser(Integer storeId, String email, Integer excludeUserId) {
		return isFree(storeId, "EQ_email", email, excludeUserId);
	}

	/**
	 * This overload limits the check to one store. The two-argument-plus-exclude overload below
	 * checks across all store users.
	 */
	private boolean isFree(Integer storeId, String key, String value, Integer excludeUserId) {
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_storeId", new String[] { storeId.toString() });
		params.put(key, new String[] { value });
		return isFree(params, excludeUserId);
	}

	@Override
	public Boolean validUsername(String username) {
		// A username is valid only when no store user already has it.
		return findByUsername(username) == null;
	}

	@Override
	public StoreUser findSelfUser(Integer storeId) {
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_storeId", new String[] { storeId.toString() });
		// The owner flag marks the store's main account.
		params.put("EQ_owner", new String[] { "true" });
		return findOne(params, false);
	}

	@Override
	public Boolean validPhone(String phone, Integer storeUserId) {
		return isFree("EQ_mobile", phone, storeUserId);
	}

	@Override
	public Boolean validEmail(String email, Integer storeUserId) {
		return isFree("EQ_email", email, storeUserId);
	}

	private boolean isFree(String key, String value, Integer excludeUserId) {
		return isFree(Collections.singletonMap(key, new String[] { value }), excludeUserId);
	}
}
