/*
 * Exposes only the generic base service operations for shipping-template region rows.
 */
package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.store.domain.StoreExpressTplDetail;

public interface StoreExpressTplDetailService extends BaseService<StoreExpressTplDetail, Integer> {
}
