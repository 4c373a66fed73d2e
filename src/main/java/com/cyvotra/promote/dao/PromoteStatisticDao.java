/*
 * Repository for whole-promotion statistics, fetching the first row stored for a promotion id.
 */
package com.cyvotra.promote.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.promote.domain.PromoteStatistic;

public interface PromoteStatisticDao extends BaseDao<PromoteStatistic, Integer> {

	PromoteStatistic findFirstByPromoteId(Integer promoteId);
}
