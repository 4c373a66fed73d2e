/*
 * Repository for store roles, finding the roles that grant any of a set of menus.
 */
package com.cyvotra.store.dao;

import com.cyvotra.auth.domain.CoreMenu;
import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreUserRole;

import java.util.Collection;
import java.util.List;

public interface StoreUserRoleDao extends BaseDao<StoreUserRole, Integer> {

	/**
	 * A role linked to several of the given menus would match once per menu; Distinct returns it
	 * once.
	 */
	List<StoreUserRole> findDistinctByMenusIn(Collection<CoreMenu> menus);
}
