/*
 * Declares the coupon statistics service, adding a lookup of the statistic rows that belong to one
 * promote id.
 */
package com.cyvotra.promote.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.promote.domain.CouponStatistic;

import java.util.List;

public interface CouponStatisticService extends BaseService<CouponStatistic, Integer> {

	List<CouponStatistic> getList(Integer promoteId);
}
