/*
 * Service for product tags with only BaseService's generic operations.
 */
package com.cyvotra.product.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.product.domain.ProductTag;

public interface ProductTagService extends BaseService<ProductTag, Integer> {
}
