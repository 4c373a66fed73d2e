package com.cyvotra.product.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.product.domain.ProductCategory;

public interface ProductCategoryService extends BaseService<ProductCategory, Integer> {
}
