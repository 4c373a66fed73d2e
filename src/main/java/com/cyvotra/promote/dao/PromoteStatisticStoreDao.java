/*
 * Repository for per-store promotion statistics, with no queries beyond BaseDao.
 */
package com.cyvotra.promote.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.promote.domain.PromoteStatisticStore;

public interface PromoteStatisticStoreDao extends BaseDao<PromoteStatisticStore, Integer> {
}
