/*
 * Service for product templates with only BaseService's generic operations.
 */
package com.cyvotra.product.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.product.domain.ProductTemplate;

public interface ProductTemplateService extends BaseService<ProductTemplate, Integer> {
}
