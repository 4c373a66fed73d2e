/*
 * Declares store-level operations: listing all levels in sort order, and reading or replacing the
 * set of menus a level may use.
 */
package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.domain.StoreLevel;

import java.util.List;
import java.util.Map;

public interface StoreLevelService extends BaseService<StoreLevel, Integer> {

	/** 全部店铺等级，按排序号 */
	List<StoreLevel> getStoreLevelList();

	/** 等级及其菜单 */
	ResponseInfo menus(Integer levelId);

	/** {levelId, menuIds}：设置等级可用的菜单 */
	ResponseInfo saveMenu(Map<String, Object> param);
}
