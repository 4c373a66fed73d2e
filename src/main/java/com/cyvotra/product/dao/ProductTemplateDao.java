/*
 * Holds persistence for ProductTemplate entities keyed by Integer, with nothing added to BaseDao.
 */
package com.cyvotra.product.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.product.domain.ProductTemplate;

public interface ProductTemplateDao extends BaseDao<ProductTemplate, Integer> {
}
