/*
 * Repository for settlement corrections, with only the inherited base operations.
 */
package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreSettlementError;

public interface StoreSettlementErrorDao extends BaseDao<StoreSettlementError, Integer> {
}
