/*
 * Repository interface for StoreLog entities keyed by Integer ids, adding nothing to BaseDao.
 */
package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreLog;

public interface StoreLogDao extends BaseDao<StoreLog, Integer> {
}
