/*
 * Exposes the inherited BaseServiceImpl operations for ProductSku as a Spring service, adding
 * nothing of its own.
 */
package com.cyvotra.product.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.product.domain.ProductSku;
import com.cyvotra.product.service.ProductSkuService;

import org.springframework.stereotype.Service;

@Service
public class ProductSkuServiceImpl extends BaseServiceImpl<ProductSku, Integer> implements ProductSkuService {
}
