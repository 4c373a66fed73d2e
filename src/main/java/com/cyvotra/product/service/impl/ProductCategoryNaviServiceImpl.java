/*
 * Turns a category's stored navigation column, which keeps comma-separated category and brand ids,
 * into a view with names and positions, and saves new id lists for a category. getInfo resolves
 * each id through its dao and silently drops ids that no longer exist. updateInfo overwrites both
 * lists on the column found for the category.
 */
package com.cyvotra.product.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.product.dao.BrandDao;
import com.cyvotra.product.dao.ProductCategoryDao;
import com.cyvotra.product.dao.ProductCategoryNaviDao;
import com.cyvotra.product.domain.Brand;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.product.domain.ProductCategoryNavi;
import com.cyvotra.product.domain.vo.ProductCategoryNaviVO;
import com.cyvotra.product.domain.vo.SortBrandVO;
import com.cyvotra.product.domain.vo.SortProductCategoryVO;
import com.cyvotra.product.service.ProductCategoryNaviService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductCategoryNaviServiceImpl extends BaseServiceImpl<ProductCategoryNavi, Integer>
		implements ProductCategoryNaviService {

	@Autowired
	private ProductCategoryNaviDao naviDao;
	@Autowired
	private ProductCategoryDao categoryDao;
	@Autowired
	private BrandDao brandDao;

	@Override
	public ProductCategoryNaviVO getInfo(Integer productCategoryId) {
		// When no column exists, the result carries only the category id and empty lists; it is
		// never null.
		ProductCategoryNavi navi = naviDao.findFirstByProductCategoryId(productCategoryId);
		ProductCategoryNaviVO vo = new ProductCategoryNaviVO();
		vo.setProductCategoryId(productCategoryId);
		vo.setCategories(new ArrayList<>());
		vo.setBrands(new ArrayList<>());
		if (navi == null) {
			return vo;
		}
		vo.setId(navi.getId());
		for (Integer id : ids(navi.getCategoryIds())) {
			ProductCategory category = categoryDao.findById(id).orElse(null);
			if (category != null) {
				SortProductCategoryVO c = new SortProductCategoryVO();
				c.setId(id);
				c.setCateName(category.getCateName());
				c.setProductTypeId(category.getProductTypeId());
				// sortNum counts only resolved entries. For ids "3,9,4" where 9 no longer exists,
				// 3 and 4 get sortNums 1 and 2.
				c.setSortNum(vo.getCategories().size() + 1);
				vo.getCategories().add(c);
			}
		}
		for (Integer id : ids(navi.getBrandIds())) {
			Brand brand = brandDao.findById(id).orElse(null);
			if (brand != null) {
				SortBrandVO b = new SortBrandVO();
				b.setId(id);
				b.setName(brand.getName());
				b.setUrl(brand.getUrl());
				b.setResourcesSpaceData(brand.getResourcesSpaceData());
				b.setSortNum(vo.getBrands().size() + 1);
				vo.getBrands().add(b);
			}
		}
		return vo;
	}

	/**
	 * A null or empty text yields an empty list, and StringUtils.split drops empty tokens, so
	 * "1,,2" gives [1, 2]. A non-numeric token throws NumberFormatException.
	 */
	private List<Integer> ids(String text) {
		List<Integer> ids = new ArrayList<>();
		for (String id : StringUtils.split(StringUtils.defaultString(text), ',')) {
			ids.add(Integer.valueOf(id.trim()));
		}
		return ids;
	}

	@Override
	@Transactional
	public void updateInfo(ProductCategoryNavi navi) {
		// Matches by category id, not by navi.getId(): the first column found for the category is
		// updated, or a new one is created.
		ProductCategoryNavi saved = naviDao.findFirstByProductCategoryId(navi.getProductCategoryId());
		if (saved == null) {
			saved = new ProductCategoryNavi();
			saved.setProductCategoryId(navi.getProductCategoryId());
		}
		saved.setCategoryIds(navi.getCategoryIds());
		saved.setBrandIds(navi.getBrandIds());
		naviDao.save(saved);
	}
}
