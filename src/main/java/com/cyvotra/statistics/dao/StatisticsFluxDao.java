/*
 * Data access for StatisticsFlux page-view records, inheriting everything from BaseDao.
 */
package com.cyvotra.statistics.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.statistics.domain.StatisticsFlux;

public interface StatisticsFluxDao extends BaseDao<StatisticsFlux, Integer> {
}
