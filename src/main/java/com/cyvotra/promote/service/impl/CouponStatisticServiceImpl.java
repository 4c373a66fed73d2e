/*
 * Answers coupon statistic lookups for a promote by delegating directly to
 * CouponStatisticDao.findByPromoteId. The remaining operations come from the base service.
 * PromoteServiceImpl creates and deletes these rows as coupons are linked to or unlinked from a
 * promote.
 */
package com.cyvotra.promote.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.promote.dao.CouponStatisticDao;
import com.cyvotra.promote.domain.CouponStatistic;
import com.cyvotra.promote.service.CouponStatisticService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CouponStatisticServiceImpl extends BaseServiceImpl<CouponStatistic, Integer> implements CouponStatisticService {

	@Autowired
	private CouponStatisticDao statisticDao;

	@Override
	public List<CouponStatistic> getList(Integer promoteId) {
		return statisticDao.findByPromoteId(promoteId);
	}
}
