/*
 * Declares store product-category operations: deletion that skips categories still having
 * children, and listing a store's categories in sort order.
 */
package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.domain.StoreProductCategory;

import java.util.List;

public interface StoreProductCategoryService extends BaseService<StoreProductCategory, Integer> {

	/** 删除分类，有子分类时不删 */
	ResponseInfo deleteCategory(Integer[] ids);

	/** 店铺的全部分类，按排序号 */
	List<StoreProductCategory> selectCategory(Integer storeId);
}
