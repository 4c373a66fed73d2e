/*
 * Data access for StatisticsProductTotalInfo rows with Integer ids, inheriting the BaseDao
 * operations.
 */
package com.cyvotra.statistics.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.statistics.domain.StatisticsProductTotalInfo;

public interface StatisticsProductTotalInfoDao extends BaseDao<StatisticsProductTotalInfo, Integer> {
}
