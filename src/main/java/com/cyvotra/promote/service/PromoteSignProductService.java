/*
 * Declares the service over the products a store enters with a promote sign-up; it adds nothing to
 * the base service.
 */
package com.cyvotra.promote.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.promote.domain.PromoteSignProduct;

public interface PromoteSignProductService extends BaseService<PromoteSignProduct, Integer> {
}
