/*
 * Repository for settlement correction detail lines, with only the inherited base operations.
 */
package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreSettlementErrorDetail;

public interface StoreSettlementErrorDetailDao extends BaseDao<StoreSettlementErrorDetail, Integer> {
}
