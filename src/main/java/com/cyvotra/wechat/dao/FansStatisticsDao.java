/*
 * Repository for daily fan statistics; the derived query returns one account's rows with dates
 * between begin and end, ordered oldest first.
 */
package com.cyvotra.wechat.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.wechat.domain.FansStatistics;

import java.util.Date;
import java.util.List;

public interface FansStatisticsDao extends BaseDao<FansStatistics, Integer> {

	List<FansStatistics> findByAppIdAndStatisticsDateBetweenOrderByStatisticsDate(String appId, Date begin, Date end);
}
