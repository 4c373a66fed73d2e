/*
 * Data access for StatisticsProduct rows with Integer ids, inheriting everything from BaseDao.
 */
package com.cyvotra.statistics.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.statistics.domain.StatisticsProduct;

public interface StatisticsProductDao extends BaseDao<StatisticsProduct, Integer> {
}
