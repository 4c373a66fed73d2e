/*
 * Repository interface for StoreInfo entities with Integer ids and no extra methods.
 */
package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreInfo;

public interface StoreInfoDao extends BaseDao<StoreInfo, Integer> {
}
