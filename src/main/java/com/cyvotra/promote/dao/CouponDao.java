/*
 * Repository for coupons, with no queries beyond those inherited from BaseDao.
 */
package com.cyvotra.promote.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.promote.domain.Coupon;

public interface CouponDao extends BaseDao<Coupon, Integer> {
}
