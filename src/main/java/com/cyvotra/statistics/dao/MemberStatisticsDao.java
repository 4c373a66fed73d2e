/*
 * Data access for MemberStatistics rows, one per statistics day, inheriting everything from
 * BaseDao.
 */
package com.cyvotra.statistics.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.statistics.domain.MemberStatistics;

public interface MemberStatisticsDao extends BaseDao<MemberStatistics, Integer> {
}
