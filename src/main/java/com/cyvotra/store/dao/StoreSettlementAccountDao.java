/*
 * Repository for stores' settlement accounts, with only the inherited base operations.
 */
package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreSettlementAccount;

public interface StoreSettlementAccountDao extends BaseDao<StoreSettlementAccount, Integer> {
}
