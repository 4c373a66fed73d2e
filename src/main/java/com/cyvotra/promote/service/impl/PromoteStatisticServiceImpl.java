/*
 * Serves promotion statistics, which are looked up through the statistics repository by promotion
 * id rather than by row id.
 */
package com.cyvotra.promote.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.promote.dao.PromoteStatisticDao;
import com.cyvotra.promote.domain.PromoteStatistic;
import com.cyvotra.promote.service.PromoteStatisticService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 活动统计的 id 即活动 id
 */
@Service
public class PromoteStatisticServiceImpl extends BaseServiceImpl<PromoteStatistic, Integer>
		implements PromoteStatisticService {

	@Autowired
	private PromoteStatisticDao statisticDao;

	/**
	 * A null id returns null without running a query, and if several rows share the promotion id,
	 * the first one found is returned.
	 */
	@Override
	public PromoteStatistic findById(Integer promoteId) {
		return promoteId == null ? null : statisticDao.findFirstByPromoteId(promoteId);
	}
}
