/*
 * Maintains store user roles and their menus. Menu ids sent with a role are resolved to stored
 * menus on both save and update. Removing users from a role and deleting a role both work by
 * editing each user's role list.
 */
package com.cyvotra.store.service.impl;

import com.alibaba.fastjson.JSON;
import com.cyvotra.auth.dao.CoreMenuDao;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.dao.StoreUserDao;
import com.cyvotra.store.dao.StoreUserRoleDao;
import com.cyvotra.store.domain.StoreUserRole;
import com.cyvotra.store.service.StroeUserRoleService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StroeUserRoleServiceImpl extends BaseServiceImpl<StoreUserRole, Integer> implements StroeUserRoleService {

	@Autowired
	private StoreUserRoleDao storeUserRoleDao;
	@Autowired
	private StoreUserDao storeUserDao;
	@Autowired
	private CoreMenuDao coreMenuDao;

	@Override
	public ResponseInfo getRole(Integer id) {
		return new ResponseInfo(findById(id));
	}

	@Override
	@Transactional
	public ResponseInfo saveStoreUserRole(StoreUserRole role) {
		// Only menu ids that exist become the role's menus.
		role.setMenus(coreMenuDao.findAllById(ids(role.getMenus())));
		return new ResponseInfo(storeUserRoleDao.save(role).getId());
	}

	@Override
	@Transactional
	public ResponseInfo updateStoreUserRole(StoreUserRole role) {
		// Only the name, remark and menus are updated; other fields keep their stored values.
		StoreUserRole saved = storeUserRoleDao.getOne(role.getId());
		saved.setRoleName(role.getRoleName());
		saved.setRemark(role.getRemark());
		saved.setMenus(coreMenuDao.findAllById(ids(role.getMenus())));
		return new ResponseInfo();
	}

	@Override
	@Transactional
	public ResponseInfo removeStoreUser(Map<String, Object> map) {
		Integer roleId = Integer.valueOf(map.get("roleId").toString());
		// userIds is serialized and parsed back as integers, so any list that fastjson can read as
		// integers is accepted.
		List<Integer> userIds = JSON.parseArray(JSON.toJSONString(map.get("userIds")), Integer.class);
		// Ids with no matching user are skipped. Each found user loses every role entry whose id
		// equals roleId.
		storeUserDao.findAllById(userIds).forEach(user -> user.getRoles().removeIf(r -> r.getId().equals(roleId)));
		return new ResponseInfo();
	}

	/** 角色的用户关联由用户一方维护，先解除再删除 */
	@Override
	@Transactional
	public void delete(StoreUserRole role) {
		storeUserDao.findByRoles(role).forEach(user -> user.getRoles().removeIf(r -> r.getId().equals(role.getId())));
		super.delete(role);
	}
}
