/*
 * Exposes only the generic base service operations for settlement correction detail rows.
 */
package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.store.domain.StoreSettlementErrorDetail;

public interface StoreSettlementErrorDetailService extends BaseService<StoreSettlementErrorDetail, Integer> {
}
