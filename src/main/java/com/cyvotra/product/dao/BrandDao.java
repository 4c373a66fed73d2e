/*
 * Holds persistence for Brand entities keyed by Integer, with nothing added to BaseDao.
 */
package com.cyvotra.product.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.product.domain.Brand;

public interface BrandDao extends BaseDao<Brand, Integer> {
}
