/*
 * Data access for StatisticsArea rows with Integer ids, inheriting everything from BaseDao.
 */
package com.cyvotra.statistics.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.statistics.domain.StatisticsArea;

public interface StatisticsAreaDao extends BaseDao<StatisticsArea, Integer> {
}
