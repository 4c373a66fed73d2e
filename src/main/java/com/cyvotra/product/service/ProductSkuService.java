/*
 * Service for product SKUs with only BaseService's generic operations.
 */
package com.cyvotra.product.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.product.domain.ProductSku;

public interface ProductSkuService extends BaseService<ProductSku, Integer> {
}
