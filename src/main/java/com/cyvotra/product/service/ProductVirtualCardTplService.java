/*
 * Service for virtual card templates with only BaseService's generic operations.
 */
package com.cyvotra.product.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.product.domain.ProductVirtualCardTpl;

public interface ProductVirtualCardTplService extends BaseService<ProductVirtualCardTpl, Integer> {
}
