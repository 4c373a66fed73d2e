/*
 * Exposes only the generic base service operations for settlement cycles.
 */
package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.store.domain.StoreSettlementCycle;

public interface StoreSettlementCycleService extends BaseService<StoreSettlementCycle, Integer> {
}
