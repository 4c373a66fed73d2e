/*
 * Holds persistence for ProductTxt entities keyed by Integer, with nothing added to BaseDao.
 */
package com.cyvotra.product.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.product.domain.ProductTxt;

public interface ProductTxtDao extends BaseDao<ProductTxt, Integer> {
}
