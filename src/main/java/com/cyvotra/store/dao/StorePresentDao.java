/*
 * Repository for store withdrawal records, with only the inherited base operations.
 */
package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StorePresent;

public interface StorePresentDao extends BaseDao<StorePresent, Integer> {
}
