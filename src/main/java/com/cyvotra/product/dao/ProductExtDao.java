/*
 * Holds persistence for ProductExt rows keyed by Integer, with nothing added to BaseDao.
 */
package com.cyvotra.product.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.product.domain.ProductExt;

public interface ProductExtDao extends BaseDao<ProductExt, Integer> {
}
