package com.cyvotra.product.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.product.dao.ProductCategoryDao;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.product.service.ProductCategoryService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProductCategoryServiceImpl extends BaseServiceImpl<ProductCategory, Integer>
		implements ProductCategoryService {

	@Autowired
	private ProductCategoryDao productCategoryDao;

	@Override
	public List<ProductCategory> findByParentId(Integer parentId) {
		return productCategoryDao.findByParentId(parentId);
	}
}
