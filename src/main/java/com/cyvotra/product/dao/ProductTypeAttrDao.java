/*
 * Holds persistence for ProductTypeAttr entities keyed by Integer, with nothing added to BaseDao.
 */
package com.cyvotra.product.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.product.domain.ProductTypeAttr;

public interface ProductTypeAttrDao extends BaseDao<ProductTypeAttr, Integer> {
}
