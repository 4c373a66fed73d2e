/*
 * Data access for StatisticsStoreSummarize rows with Integer ids, inheriting the BaseDao
 * operations.
 */
package com.cyvotra.statistics.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.statistics.domain.StatisticsStoreSummarize;

public interface StatisticsStoreSummarizeDao extends BaseDao<StatisticsStoreSummarize, Integer> {
}
