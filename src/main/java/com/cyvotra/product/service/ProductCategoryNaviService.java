/*
 * Reads and writes the navigation column of a product category, keyed by category id; updateInfo
 * creates the column on its first save.
 */
package com.cyvotra.product.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.product.domain.ProductCategoryNavi;
import com.cyvotra.product.domain.vo.ProductCategoryNaviVO;

public interface ProductCategoryNaviService extends BaseService<ProductCategoryNavi, Integer> {

	/** 分类的导航栏目，没有时栏目为空 */
	ProductCategoryNaviVO getInfo(Integer productCategoryId);

	/** 按分类保存导航栏目 */
	void updateInfo(ProductCategoryNavi navi);
}
