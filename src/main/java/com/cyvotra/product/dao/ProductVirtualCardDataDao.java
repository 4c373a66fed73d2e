/*
 * Counts the undeleted virtual card data rows of one template, either in total or for a single
 * status.
 */
package com.cyvotra.product.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.product.domain.ProductVirtualCardData;

public interface ProductVirtualCardDataDao extends BaseDao<ProductVirtualCardData, Integer> {

	int countByTplIdAndHasDeletedFalse(Integer tplId);

	int countByTplIdAndStatusAndHasDeletedFalse(Integer tplId, Integer status);
}
