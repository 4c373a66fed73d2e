/*
 * Offers the inherited base service operations for settlement cycles and adds no members of its
 * own.
 */
package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.store.domain.StoreSettlementCycle;
import com.cyvotra.store.service.StoreSettlementCycleService;

import org.springframework.stereotype.Service;

@Service
public class StoreSettlementCycleServiceImpl extends BaseServiceImpl<StoreSettlementCycle, Integer> implements StoreSettlementCycleService {
}
