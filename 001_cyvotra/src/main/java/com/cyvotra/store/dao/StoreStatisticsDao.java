package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreStatistics;

public interface StoreStatisticsDao extends BaseDao<StoreStatistics, Integer> {
}
