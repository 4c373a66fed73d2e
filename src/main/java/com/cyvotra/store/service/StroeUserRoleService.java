/*
 * Declares store user-role operations: reading, creating and updating a role with its menus while
 * its store stays fixed, and removing listed users from a role.
 */
package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.domain.StoreUserRole;

import java.util.Map;

public interface StroeUserRoleService extends BaseService<StoreUserRole, Integer> {

	ResponseInfo getRole(Integer id);

	ResponseInfo saveStoreUserRole(StoreUserRole role);

	/** 修改名称、备注与菜单，所属店铺不变 */
	ResponseInfo updateStoreUserRole(StoreUserRole role);

	/** 把用户移出角色：{roleId, userIds:[..]} */
	ResponseInfo removeStoreUser(Map<String, Object> map);
}
