/*
 * Repository for settlement statements, looked up by store and cycle.
 */
package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreSettlement;

public interface StoreSettlementDao extends BaseDao<StoreSettlement, Integer> {

	/**
	 * Returns the first statement for the pair, or null if the store has none in that cycle.
	 */
	StoreSettlement findFirstByStoreIdAndSettlementCycleId(Integer storeId, Integer settlementCycleId);
}
