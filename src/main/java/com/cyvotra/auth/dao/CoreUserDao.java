/*
 * Admin user repository. findDistinctByRolesIn yields each user holding any given role once, so
 * roles can be unlinked before deletion. existsByUsername backs validName.
 */
package com.cyvotra.auth.dao;

import com.cyvotra.auth.domain.CoreRole;
import com.cyvotra.auth.domain.CoreUser;
import com.cyvotra.common.base.dao.BaseDao;

import java.util.Collection;
import java.util.List;

public interface CoreUserDao extends BaseDao<CoreUser, Integer> {

	List<CoreUser> findDistinctByRolesIn(Collection<CoreRole> roles);

	/** 用户名是否已被使用，含已删除的管理员 */
	boolean existsByUsername(String username);
}
