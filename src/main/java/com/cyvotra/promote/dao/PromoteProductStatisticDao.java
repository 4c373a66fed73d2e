/*
 * Repository for per-product promotion statistics, with no queries beyond BaseDao.
 */
package com.cyvotra.promote.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.promote.domain.PromoteProductStatistic;

public interface PromoteProductStatisticDao extends BaseDao<PromoteProductStatistic, Integer> {
}
