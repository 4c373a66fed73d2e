/*
 * Holds persistence for product attribute values. findByProductId returns every attribute row
 * whose product has the given id.
 */
package com.cyvotra.product.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.product.domain.ProductAttr;

import java.util.List;

public interface ProductAttrDao extends BaseDao<ProductAttr, Integer> {

	List<ProductAttr> findByProductId(Integer productId);
}
