/*
 * Role service contract with batch delete, plus create and update methods that resolve the role's
 * menus.
 */
package com.cyvotra.auth.service;

import com.cyvotra.auth.domain.CoreRole;
import com.cyvotra.common.base.service.BaseService;

public interface CoreRoleService extends BaseService<CoreRole, Integer> {

	/** 解除与用户、菜单的关联后删除 */
	void deleteBatch(Integer[] ids);

	void saveRole(CoreRole role);

	void updateRole(CoreRole role);
}
