/*
 * Declares reads of a promote's per-day statistics. The list narrows by promote and an optional
 * date range, and takes an ordering and a paging request.
 */
package com.cyvotra.promote.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.promote.domain.PromoteStatistic;
import com.cyvotra.promote.domain.PromoteStatisticDay;

import java.util.Date;
import java.util.List;

public interface PromoteStatisticDayService extends BaseService<PromoteStatisticDay, Integer> {

	/** 活动每天的统计，beginDate、endDate 为空时不限 */
	List<PromoteStatisticDay> getList(Integer promoteId, Date beginDate, Date endDate, PromoteStatistic.OrderBy orderBy,
			Paginable paginable);
}
