/*
 * Holds persistence for category navigation. The finder returns the first record for a category,
 * or null if there is none.
 */
package com.cyvotra.product.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.product.domain.ProductCategoryNavi;

public interface ProductCategoryNaviDao extends BaseDao<ProductCategoryNavi, Integer> {

	ProductCategoryNavi findFirstByProductCategoryId(Integer productCategoryId);
}
