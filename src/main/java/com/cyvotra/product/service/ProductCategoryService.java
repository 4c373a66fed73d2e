/*
 * Maintains the product category tree. It offers lookups by parent, by store and of whole
 * subtrees, plus single and batch edits. Deletion marks a category and its descendants as deleted,
 * and flags control visibility and virtual status. Moving a category under another parent happens
 * in the implementation's update, which also rewrites every descendant's path.
 */
package com.cyvotra.product.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.product.domain.dto.ProductCategoryDTO;

import java.util.List;

public interface ProductCategoryService extends BaseService<ProductCategory, Integer> {

	/**
	 * 店铺可用的分类：storeId 为空时为全部分类；自营店铺为 parentId 的下级；
	 * 其他店铺 parentId 为空时为其经营分类本身，否则为 parentId 的下级
	 */
	List<ProductCategory> findByStoreIdAndParentId(Integer storeId, Integer parentId, Boolean selfShop);

	/** 分类本身及其全部下级 */
	List<ProductCategory> getAllChilds(Integer parentId, Paginable paginable);

	/** 直接下级，parentId 为空时为顶级分类 */
	List<ProductCategory> findByParentId(Integer parentId);

	void updateInfo(ProductCategory category);

	/** 删除分类及其全部下级 */
	void deleteBatch(Integer[] ids);

	void updateBatch(List<ProductCategoryDTO> categories);

	void show(Integer[] ids);

	void hide(Integer[] ids);

	void virtual(Integer[] ids);

	void disVirtual(Integer[] ids);
}
