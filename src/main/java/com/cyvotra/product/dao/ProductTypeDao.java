/*
 * Holds persistence for ProductType entities keyed by Integer, with nothing added to BaseDao.
 */
package com.cyvotra.product.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.product.domain.ProductType;

public interface ProductTypeDao extends BaseDao<ProductType, Integer> {
}
