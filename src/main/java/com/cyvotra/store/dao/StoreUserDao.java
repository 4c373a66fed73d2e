/*
 * Repository for store user accounts, looked up by login name or by role.
 */
package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreUser;
import com.cyvotra.store.domain.StoreUserRole;

import java.util.List;

public interface StoreUserDao extends BaseDao<StoreUser, Integer> {

	/**
	 * username is a unique column, so this returns the single account or null.
	 */
	StoreUser findByUsername(String username);

	/**
	 * Matches the users whose role list contains the given role.
	 */
	List<StoreUser> findByRoles(StoreUserRole role);
}
