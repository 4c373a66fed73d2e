package com.cyvotra.product.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.product.domain.ProductCategory;

public interface ProductCategoryDao extends BaseDao<ProductCategory, Integer> {
}
