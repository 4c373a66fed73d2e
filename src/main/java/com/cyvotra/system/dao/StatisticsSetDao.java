/*
 * Data access for StatisticsSet rows with Integer ids; it declares nothing beyond what BaseDao
 * provides.
 */
package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.StatisticsSet;

public interface StatisticsSetDao extends BaseDao<StatisticsSet, Integer> {
}
