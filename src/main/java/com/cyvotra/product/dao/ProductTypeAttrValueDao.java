/*
 * Holds persistence for ProductTypeAttrValue entities keyed by Integer, with nothing added to
 * BaseDao.
 */
package com.cyvotra.product.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.product.domain.ProductTypeAttrValue;

public interface ProductTypeAttrValueDao extends BaseDao<ProductTypeAttrValue, Integer> {
}
