/*
 * Backs admin login and admin management. loadUserByUsername builds the Spring Security user,
 * granting as authorities the API URLs reachable through the user's roles, their menus and those
 * menus' apis. loginSucceeded records the login afterwards. saveUser and updateUser check email
 * uniqueness, and saveUser also checks the username. Both encode passwords with the injected
 * PasswordEncoder and replace submitted roles with loaded ones. routingTree builds the current
 * admin's menus from the security context through CoreMenuService.
 */
package com.cyvotra.auth.service.impl;

import com.cyvotra.auth.dao.CoreRoleDao;
import com.cyvotra.auth.dao.CoreUserDao;
import com.cyvotra.auth.domain.CoreUser;
import com.cyvotra.auth.service.CoreMenuService;
import com.cyvotra.auth.service.CoreUserService;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.error.UserErrorCodeEnum;
import com.cyvotra.common.response.ResponseInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CoreUserServiceImpl extends BaseServiceImpl<CoreUser, Integer> implements CoreUserService {

	@Autowired
	private CoreUserDao coreUserDao;
	@Autowired
	private CoreRoleDao coreRoleDao;
	@Autowired
	private CoreMenuService coreMenuService;
	@Autowired
	private PasswordEncoder passwordEncoder;

	@Override
	public CoreUser findByUsername(String username) {
		// Exact match on username through the base filter map, with cacheable false; callers treat
		// null as no such user.
		return findOne(Collections.singletonMap("EQ_username", new String[] { username }), false);
	}

	@Override
	@Transactional(readOnly = true)
	public UserDetails loadUserByUsername(String username) {
		CoreUser user = findByUsername(username);
		if (user == null) {
			// Signals an unknown name to Spring Security, as the UserDetailsService contract
			// expects.
			throw new UsernameNotFoundException(username);
		}
		// Example: two menus of one role that both link the same API yield its URL once, because
		// of distinct(). An empty role list yields no authorities.
		String[] urls = user.getRoles().stream().flatMap(role -> role.getMenus().stream())
				.flatMap(menu -> menu.getApis().stream()).map(api -> api.getApiUrl()).distinct().toArray(String[]::new);
		// Only Boolean.TRUE enables the account. The other three flags are fixed true, so expiry
		// and locking are never reported.
		return new User(user.getUsername(), user.getPassword(), Boolean.TRUE.equals(user.getEnabled()), true, true,
				true, AuthorityUtils.createAuthorityList(urls));
	}

	@Override
	@Transactional
	public void loginSucceeded(String username, String ip) {
		CoreUser user = findByUsername(username);
		user.setLastLoginIp(ip);
		// Server clock time of the successful login.
		user.setLastLoginTime(new Date());
		coreUserDao.save(user);
	}

	@Override
	@Transactional
	public void enableUser(Integer[] ids) {
		// The loaded users are managed, so the enabled change is written at commit without save.
		coreUserDao.findAllById(Arrays.asList(ids)).forEach(user -> user.setEnabled(true));
	}

	@Override
	@Transactional
	public void disableUser(Integer[] ids) {
		coreUserDao.findAllById(Arrays.asList(ids)).forEach(user -> user.setEnabled(false));
	}

	@Override
	@Transactional
	public ResponseInfo saveUser(CoreUser user) {
		// Failures return an error ResponseInfo instead of throwing, and nothing is written.
		if (!validName(user.getUsername())) {
			return new ResponseInfo(UserErrorCodeEnum.USERNAME_ALREADY_EXIST.getCode(),
					UserErrorCodeEnum.USERNAME_ALREADY_EXIST.getDefaultMessage());
		}
		// Email is optional. A non-blank one is checked against every admin, since no id is
		// excluded.
		if (StringUtils.isNotBlank(user.getEmail()) && !validMail(user.getEmail(), null)) {
			return new ResponseInfo(UserErrorCodeEnum.EMAIL_ALREADY_EXIST.getCode(),
					UserErrorCodeEnum.EMAIL_ALREADY_EXIST.getDefaultMessage());
		}
		// Encoded before saving, so only the encoded form is stored.
		user.setPassword(passwordEncoder.encode(user.getPassword()));
		user.setRoles(coreRoleDao.findAllById(ids(user.getRoles())));
		// The success payload is the new user's id.
		return new ResponseInfo(coreUserDao.save(user).getId());
	}

	@Override
	@Transactional
	public ResponseInfo updateUser(CoreUser user) {
		// Excluding the user's own id lets an unchanged email pass.
		if (StringUtils.isNotBlank(user.getEmail()) && !validMail(user.getEmail(), user.getId())) {
			return new ResponseInfo(UserErrorCodeEnum.EMAIL_ALREADY_EXIST.getCode(),
					UserErrorCodeEnum.EMAIL_ALREADY_EXIST.getDefaultMessage());
		}
		// The username stays fixed. Changes to the managed entity are flushed at commit without
		// save.
		CoreUser saved = coreUserDao.getOne(user.getId());
		saved.setEmail(user.getEmail());
		saved.setEnabled(user.getEnabled());
		saved.setRoles(coreRoleDao.findAllById(ids(user.getRoles())));
		// A blank password keeps the existing hash.
		if (StringUtils.isNotBlank(user.getPassword())) {
			saved.setPassword(passwordEncoder.encode(user.getPassword()));
		}
		return new ResponseInfo();
	}

	@Override
	public Boolean validName(String username) {
		// True means the name is free.
		return !coreUserDao.existsByUsername(username);
	}

	@Override
	public Boolean validMail(String mail, Integer excludeId) {
		CoreUser user = findOne(Collections.singletonMap("EQ_email", new String[] { mail }), false);
		// Example: an address held by user 5 is valid when excludeId is 5, and invalid for any
		// other excludeId or for null.
		return user == null || Objects.equals(user.getId(), excludeId);
	}

	@Override
	@Transactional(readOnly = true)
	public Map<String, Object> routingTree(Object unused) {
		// The admin is taken from the authentication name, so this needs an authenticated request.
		// The parameter is not read.
		CoreUser user = findByUsername(SecurityContextHolder.getContext().getAuthentication().getName());
		return coreMenuService.routingTree(user.getRoles().stream().flatMap(role -> role.getMenus().stream())
				.collect(Collectors.toList()));
	}
}
