/*
 * Repository for StoreLevel. Its derived query returns the levels linked to any of the given
 * menus, each level only once.
 */
package com.cyvotra.store.dao;

import com.cyvotra.auth.domain.CoreMenu;
import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreLevel;

import java.util.Collection;
import java.util.List;

public interface StoreLevelDao extends BaseDao<StoreLevel, Integer> {

	List<StoreLevel> findDistinctByMenusIn(Collection<CoreMenu> menus);
}
