/*
 * Repository for settlement cycles, with only the inherited base operations.
 */
package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreSettlementCycle;

public interface StoreSettlementCycleDao extends BaseDao<StoreSettlementCycle, Integer> {
}
