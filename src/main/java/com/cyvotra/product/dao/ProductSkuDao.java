/*
 * Holds persistence for SKUs. findByProductId returns every SKU of one product.
 */
package com.cyvotra.product.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.product.domain.ProductSku;

import java.util.List;

public interface ProductSkuDao extends BaseDao<ProductSku, Integer> {

	List<ProductSku> findByProductId(Integer productId);
}
