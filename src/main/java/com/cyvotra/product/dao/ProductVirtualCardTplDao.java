/*
 * Holds persistence for ProductVirtualCardTpl entities keyed by Integer, with nothing added to
 * BaseDao.
 */
package com.cyvotra.product.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.product.domain.ProductVirtualCardTpl;

public interface ProductVirtualCardTplDao extends BaseDao<ProductVirtualCardTpl, Integer> {
}
