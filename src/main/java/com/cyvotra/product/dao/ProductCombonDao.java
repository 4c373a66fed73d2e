/*
 * Holds persistence for product combinations, with lookups by product and combination type.
 */
package com.cyvotra.product.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.product.domain.ProductCombon;

import java.util.List;

public interface ProductCombonDao extends BaseDao<ProductCombon, Integer> {

	List<ProductCombon> findByProductIdAndCombonType(Integer productId, Integer combonType);

	/**
	 * The two conditions are ORed: a row matches if its product id is in the first list or its
	 * combined product id is in the second.
	 */
	List<ProductCombon> findByProductIdInOrCombineProIdIn(List<Integer> productIds, List<Integer> combineProIds);
}
