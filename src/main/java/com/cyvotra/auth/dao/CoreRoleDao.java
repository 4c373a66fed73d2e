/*
 * Role repository. findDistinctByMenusIn returns, once each, every role linked to any of the given
 * menus; menu removal uses it to unlink them.
 */
package com.cyvotra.auth.dao;

import com.cyvotra.auth.domain.CoreMenu;
import com.cyvotra.auth.domain.CoreRole;
import com.cyvotra.common.base.dao.BaseDao;

import java.util.Collection;
import java.util.List;

public interface CoreRoleDao extends BaseDao<CoreRole, Integer> {

	List<CoreRole> findDistinctByMenusIn(Collection<CoreMenu> menus);
}
