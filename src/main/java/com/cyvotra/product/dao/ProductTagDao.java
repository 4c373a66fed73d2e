/*
 * Holds persistence for ProductTag entities keyed by Integer, with nothing added to BaseDao.
 */
package com.cyvotra.product.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.product.domain.ProductTag;

public interface ProductTagDao extends BaseDao<ProductTag, Integer> {
}
