/*
 * Repository interface for Store entities keyed by Integer ids, adding nothing to BaseDao.
 */
package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.Store;

public interface StoreDao extends BaseDao<Store, Integer> {
}
