/*
 * Holds persistence for product images. findByProductId returns every image row of one product.
 */
package com.cyvotra.product.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.product.domain.ProductResource;

import java.util.List;

public interface ProductResourceDao extends BaseDao<ProductResource, Integer> {

	List<ProductResource> findByProductId(Integer productId);
}
