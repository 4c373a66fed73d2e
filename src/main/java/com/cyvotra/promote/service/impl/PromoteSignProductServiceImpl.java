/*
 * Provides the base persistence service for sign-up products; PromoteSignServiceImpl works on
 * these rows through PromoteSignProductDao.
 */
package com.cyvotra.promote.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.promote.domain.PromoteSignProduct;
import com.cyvotra.promote.service.PromoteSignProductService;

import org.springframework.stereotype.Service;

@Service
public class PromoteSignProductServiceImpl extends BaseServiceImpl<PromoteSignProduct, Integer> implements PromoteSignProductService {
}
