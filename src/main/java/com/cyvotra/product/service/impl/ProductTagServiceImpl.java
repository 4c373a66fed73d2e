/*
 * Exposes the inherited BaseServiceImpl operations for ProductTag as a Spring service, adding
 * nothing of its own.
 */
package com.cyvotra.product.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.product.domain.ProductTag;
import com.cyvotra.product.service.ProductTagService;

import org.springframework.stereotype.Service;

@Service
public class ProductTagServiceImpl extends BaseServiceImpl<ProductTag, Integer> implements ProductTagService {
}
