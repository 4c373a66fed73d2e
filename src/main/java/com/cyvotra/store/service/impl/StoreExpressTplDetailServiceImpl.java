/*
 * Exposes the generic base-service persistence operations for express template detail rows, with
 * no behaviour of its own.
 */
package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.store.domain.StoreExpressTplDetail;
import com.cyvotra.store.service.StoreExpressTplDetailService;

import org.springframework.stereotype.Service;

@Service
public class StoreExpressTplDetailServiceImpl extends BaseServiceImpl<StoreExpressTplDetail, Integer> implements StoreExpressTplDetailService {
}
