/*
 * Role service that keeps role–menu and user–role links consistent. Submitted menus are replaced
 * with entities loaded by id, and users are detached from roles before those roles are deleted.
 */
package com.cyvotra.auth.service.impl;

import com.cyvotra.auth.dao.CoreMenuDao;
import com.cyvotra.auth.dao.CoreRoleDao;
import com.cyvotra.auth.dao.CoreUserDao;
import com.cyvotra.auth.domain.CoreRole;
import com.cyvotra.auth.service.CoreRoleService;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CoreRoleServiceImpl extends BaseServiceImpl<CoreRole, Integer> implements CoreRoleService {

	@Autowired
	private CoreRoleDao coreRoleDao;
	@Autowired
	private CoreUserDao coreUserDao;
	@Autowired
	private CoreMenuDao coreMenuDao;

	@Override
	@Transactional
	public void deleteBatch(Integer[] ids) {
		List<CoreRole> roles = coreRoleDao.findAllById(Arrays.asList(ids));
		// Users are unlinked first, so no user still references a role once it is deleted.
		coreUserDao.findDistinctByRolesIn(roles).forEach(user -> user.getRoles().removeAll(roles));
		coreRoleDao.deleteAll(roles);
	}

	@Override
	@Transactional
	public void saveRole(CoreRole role) {
		// The submitted menus are replaced with the menus found by findAllById; ids with no row
		// are dropped.
		role.setMenus(coreMenuDao.findAllById(ids(role.getMenus())));
		coreRoleDao.save(role);
	}

	@Override
	@Transactional
	public void updateRole(CoreRole role) {
		// Edits the managed role in place without calling save, so changes are flushed at commit.
		// Fields other than name, remark and menus keep their stored values.
		CoreRole saved = coreRoleDao.getOne(role.getId());
		saved.setRoleName(role.getRoleName());
		saved.setRemark(role.getRemark());
		saved.setMenus(coreMenuDao.findAllById(ids(role.getMenus())));
	}
}
