/*
 * Repository for per-coupon statistics, adding a lookup of every row for one promotion.
 */
package com.cyvotra.promote.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.promote.domain.CouponStatistic;

import java.util.List;

public interface CouponStatisticDao extends BaseDao<CouponStatistic, Integer> {

	List<CouponStatistic> findByPromoteId(Integer promoteId);
}
