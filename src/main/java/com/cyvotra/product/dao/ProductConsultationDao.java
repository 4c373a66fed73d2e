/*
 * Holds persistence for product consultations keyed by Integer, with nothing added to BaseDao.
 */
package com.cyvotra.product.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.product.domain.ProductConsultation;

public interface ProductConsultationDao extends BaseDao<ProductConsultation, Integer> {
}
