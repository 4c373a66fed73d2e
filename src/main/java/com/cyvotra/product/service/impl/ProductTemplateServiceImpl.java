/*
 * Exposes the inherited BaseServiceImpl operations for ProductTemplate as a Spring service, adding
 * nothing of its own.
 */
package com.cyvotra.product.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.product.domain.ProductTemplate;
import com.cyvotra.product.service.ProductTemplateService;

import org.springframework.stereotype.Service;

@Service
public class ProductTemplateServiceImpl extends BaseServiceImpl<ProductTemplate, Integer> implements ProductTemplateService {
}
