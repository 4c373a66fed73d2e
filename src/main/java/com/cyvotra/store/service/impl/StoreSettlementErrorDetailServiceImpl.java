/*
 * Offers the inherited base service operations for settlement error detail rows and adds no
 * members of its own.
 */
package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.store.domain.StoreSettlementErrorDetail;
import com.cyvotra.store.service.StoreSettlementErrorDetailService;

import org.springframework.stereotype.Service;

@Service
public class StoreSettlementErrorDetailServiceImpl extends BaseServiceImpl<StoreSettlementErrorDetail, Integer> implements StoreSettlementErrorDetailService {
}
