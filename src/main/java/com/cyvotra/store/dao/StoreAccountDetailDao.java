/*
 * Repository interface for StoreAccountDetail entities with Integer ids and no extra methods.
 */
package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreAccountDetail;

public interface StoreAccountDetailDao extends BaseDao<StoreAccountDetail, Integer> {
}
