/*
 * Data access for StatisticsProductCategory rows with Integer ids, inheriting the BaseDao
 * operations.
 */
package com.cyvotra.statistics.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.statistics.domain.StatisticsProductCategory;

public interface StatisticsProductCategoryDao extends BaseDao<StatisticsProductCategory, Integer> {
}
