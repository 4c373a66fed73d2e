/*
 * Repository for store settings, with only the inherited base operations.
 */
package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreSet;

public interface StoreSetDao extends BaseDao<StoreSet, Integer> {
}
