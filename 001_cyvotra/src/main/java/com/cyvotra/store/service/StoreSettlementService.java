package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.store.domain.StoreSettlement;

public interface StoreSettlementService extends BaseService<StoreSettlement, Integer> {

	/** 店铺在结算周期的结算单 */
	StoreSettlement findByCycle(Integer storeId, Integer settlementCycleId);
}
