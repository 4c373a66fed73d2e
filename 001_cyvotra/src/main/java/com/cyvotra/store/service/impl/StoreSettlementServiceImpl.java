package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.store.dao.StoreSettlementDao;
import com.cyvotra.store.domain.StoreSettlement;
import com.cyvotra.store.service.StoreSettlementService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StoreSettlementServiceImpl extends BaseServiceImpl<StoreSettlement, Integer>
		implements StoreSettlementService {

	@Autowired
	private StoreSettlementDao storeSettlementDao;

	@Override
	public StoreSettlement findByCycle(Integer storeId, Integer settlementCycleId) {
		return storeSettlementDao.findFirstByStoreIdAndSettlementCycleId(storeId, settlementCycleId);
	}
}
