package com.cyvotra.product.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.product.service.ProductCategoryService;

import org.springframework.stereotype.Service;

@Service
public class ProductCategoryServiceImpl extends BaseServiceImpl<ProductCategory, Integer> implements ProductCategoryService {
}
