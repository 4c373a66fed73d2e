/*
 * Data access for StatisticsStoreFlux rows with Integer ids, inheriting everything from BaseDao.
 */
package com.cyvotra.statistics.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.statistics.domain.StatisticsStoreFlux;

public interface StatisticsStoreFluxDao extends BaseDao<StatisticsStoreFlux, Integer> {
}
