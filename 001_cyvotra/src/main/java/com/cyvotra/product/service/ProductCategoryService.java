package com.cyvotra.product.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.product.domain.ProductCategory;

import java.util.List;

public interface ProductCategoryService extends BaseService<ProductCategory, Integer> {

	/** parentId 为空时为一级分类 */
	List<ProductCategory> findByParentId(Integer parentId);
}
