/*
 * Repository interface for StoreAddress entities keyed by Integer ids, with nothing beyond
 * BaseDao.
 */
package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreAddress;

public interface StoreAddressDao extends BaseDao<StoreAddress, Integer> {
}
