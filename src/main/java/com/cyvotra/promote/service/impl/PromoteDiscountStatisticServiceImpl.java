/*
 * Answers per-discount-tier statistic lookups by promote id, delegating to
 * PromoteDiscountStatisticDao. PromoteServiceImpl writes these rows: it deletes them on update and
 * recreates zeroed rows for every discount after each save.
 */
package com.cyvotra.promote.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.promote.dao.PromoteDiscountStatisticDao;
import com.cyvotra.promote.domain.PromoteDiscountStatistic;
import com.cyvotra.promote.service.PromoteDiscountStatisticService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PromoteDiscountStatisticServiceImpl extends BaseServiceImpl<PromoteDiscountStatistic, Integer>
		implements PromoteDiscountStatisticService {

	@Autowired
	private PromoteDiscountStatisticDao statisticDao;

	@Override
	public List<PromoteDiscountStatistic> getList(Integer promoteId) {
		return statisticDao.findByPromoteId(promoteId);
	}
}
