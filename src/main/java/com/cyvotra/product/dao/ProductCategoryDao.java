/*
 * Holds persistence for categories. findByNodeIdsContaining does a plain substring match on the
 * nodeIds text.
 */
package com.cyvotra.product.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.product.domain.ProductCategory;

import java.util.List;

public interface ProductCategoryDao extends BaseDao<ProductCategory, Integer> {

	List<ProductCategory> findByNodeIdsContaining(String nodeId);
}
