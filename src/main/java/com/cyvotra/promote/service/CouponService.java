/*
 * Coupon service contract on top of the generic base service. save and update take a request
 * wrapper and may throw GlobalException. getPage filters on type, store, platform flag, name,
 * amount, validity overlap and promotion link, then pages the result with a CouponOrder sort.
 */
package com.cyvotra.promote.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.promote.domain.Coupon;
import com.cyvotra.promote.domain.dto.CouponDto;

import java.math.BigDecimal;
import java.util.Date;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface CouponService extends BaseService<Coupon, Integer> {

	/** 保存优惠券及适用分类 */
	Coupon save(CouponDto dto) throws GlobalException;

	/** 修改优惠券，已领取、已使用数与所属活动不变 */
	Coupon update(CouponDto dto) throws GlobalException;

	/** 按条件分页，时间条件取与有效期有交集的券，order 不为空时按它排序 */
	Page<Coupon> getPage(Short couponType, Integer storeId, Boolean isPlatformCoupon, String name, BigDecimal discountAmount,
			Date beginTime, Date endTime, Boolean hasPromote, Coupon.CouponOrder order, Pageable pageable);
}
