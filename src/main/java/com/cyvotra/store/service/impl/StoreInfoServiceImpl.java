/*
 * Exposes the generic base-service persistence operations for store information records, adding
 * nothing of its own.
 */
package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.store.domain.StoreInfo;
import com.cyvotra.store.service.StoreInfoService;

import org.springframework.stereotype.Service;

@Service
public class StoreInfoServiceImpl extends BaseServiceImpl<StoreInfo, Integer> implements StoreInfoService {
}
