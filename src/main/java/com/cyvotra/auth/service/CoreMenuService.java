/*
 * Menu service contract. It covers tree lookups per platform type, create and edit from a DTO,
 * cascading removal, visibility toggles, and conversion of menus into a front-end routing tree.
 */
package com.cyvotra.auth.service;

import com.cyvotra.auth.domain.CoreMenu;
import com.cyvotra.auth.domain.dto.CoreMenuDto;
import com.cyvotra.common.base.service.BaseService;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface CoreMenuService extends BaseService<CoreMenu, Integer> {

	/** 平台端菜单 */
	Short PLATFORM_TYPE_PLATFORM = 1;
	/** 商家端菜单 */
	Short PLATFORM_TYPE_STORE = 2;

	/** 某父级下的菜单，parentId 为空时取根菜单 */
	List<CoreMenu> findByParams(Integer parentId, Short platformType);

	/** 删除菜单及其下级，并解除与角色、店铺等级的关联 */
	void remove(Integer id);

	void save(CoreMenuDto dto);

	void update(CoreMenuDto dto);

	void show(Integer[] ids);

	void hide(Integer[] ids);

	CoreMenu findByRouting(String routing, Short platformType);

	/** 由菜单生成前端路由树：menus 为非权限节点的树，auths 为权限节点的标识 */
	Map<String, Object> routingTree(Collection<CoreMenu> menus);
}
