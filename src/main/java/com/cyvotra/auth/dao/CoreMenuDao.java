/*
 * Menu repository with derived queries scoped by platform type. The lists that feed menu trees
 * come back ordered by sortNum.
 */
package com.cyvotra.auth.dao;

import com.cyvotra.auth.domain.CoreMenu;
import com.cyvotra.common.base.dao.BaseDao;

import java.util.List;

public interface CoreMenuDao extends BaseDao<CoreMenu, Integer> {

	List<CoreMenu> findByParentIdAndPlatformTypeOrderBySortNumAsc(Integer parentId, Short platformType);

	/**
	 * Used by CoreMenuServiceImpl.findByParams when parentId is null, to fetch root menus.
	 */
	List<CoreMenu> findByParentIdIsNullAndPlatformTypeOrderBySortNumAsc(Short platformType);

	List<CoreMenu> findByPlatformType(Short platformType);

	CoreMenu findFirstByRoutingIdentifierAndPlatformType(String routingIdentifier, Short platformType);

	/** 直接下级 */
	List<CoreMenu> findByParentId(Integer parentId);
}
