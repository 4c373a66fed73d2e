/*
 * Stores and searches coupons. get and update read the stored row through findById; update then
 * copies server-owned fields onto the submitted coupon before saving it. getPage turns optional
 * equality and like filters into a specification, adds date-overlap and promote-link conditions,
 * and may replace the sort. The static put helper is shared by the other promote services in this
 * package for building the same kind of filter maps.
 */
package com.cyvotra.promote.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.promote.domain.Coupon;
import com.cyvotra.promote.domain.dto.CouponDto;
import com.cyvotra.promote.service.CouponService;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.Hibernate;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CouponServiceImpl extends BaseServiceImpl<Coupon, Integer> implements CouponService {

	/** 连同适用分类一起读出 */
	@Override
	public Coupon get(Integer id) {
		Coupon coupon = findById(id);
		if (coupon != null) {
			// Forces the lazy category collection to load now, so callers can read it after the
			// persistence session has ended.
			Hibernate.initialize(coupon.getCtgs());
		}
		return coupon;
	}

	@Override
	@Transactional
	public Coupon save(CouponDto dto) {
		Coupon coupon = dto.getCoupon();
		// Clearing the id makes save insert a new row, instead of overwriting an existing coupon
		// that has the submitted id.
		coupon.setId(null);
		return dao.save(coupon);
	}

	@Override
	@Transactional
	public Coupon update(CouponDto dto) throws GlobalException {
		Coupon coupon = dto.getCoupon();
		Coupon saved = findById(coupon.getId());
		if (saved == null) {
			throw new GlobalException(SystemExceptionEnum.ILLEGAL_PARAM);
		}
		// Counters, the owning promote and the deleted flag come from the stored row, so an edit
		// request cannot change them.
		coupon.setReceiveCount(saved.getReceiveCount());
		coupon.setUseCount(saved.getUseCount());
		coupon.setPromote(saved.getPromote());
		coupon.setHasDeleted(saved.getHasDeleted());
		return dao.save(coupon);
	}

	@Override
	public Page<Coupon> getPage(Short couponType, Integer storeId, Boolean isPlatformCoupon, String name,
			BigDecimal discountAmount, Date beginTime, Date endTime, Boolean hasPromote, Coupon.CouponOrder order,
			Pageable pageable) {
		Map<String, String[]> params = new HashMap<>();
		put(params, "EQ_couponType", couponType);
		put(params, "EQ_storeId", storeId);
		put(params, "EQ_isPlatformCoupon", isPlatformCoupon);
		put(params, "LIKE_name", name);
		put(params, "EQ_discountAmount", discountAmount);
		Specification<Coupon> spec = Specification.where(toSpecification(params));
		// Together, the two bounds keep coupons whose validity overlaps the query range. With a
		// range of 10 to 20, a coupon valid from 15 to 30 passes, because 30 >= 10 and 15 <= 20.
		if (beginTime != null) {
			spec = spec.and((root, query, cb) -> cb.greaterThanOrEqualTo(root.get("endTime"), beginTime));
		}
		if (endTime != null) {
			spec = spec.and((root, query, cb) -> cb.lessThanOrEqualTo(root.get("beginTime"), endTime));
		}
		// hasPromote true keeps only coupons linked to a promote, false keeps only unlinked ones,
		// and null adds no condition.
		if (hasPromote != null) {
			spec = spec.and((root, query, cb) -> hasPromote ? cb.isNotNull(root.get("promote"))
					: cb.isNull(root.get("promote")));
		}
		// A given order replaces any sort in pageable but keeps its page number and page size.
		if (order != null) {
			pageable = PageRequest.of(pageable.getPageNumber(), pageable.getPageSize(), order.getSort());
		}
		return dao.findAll(spec, pageable);
	}

	/**
	 * Adds a single-value entry only when value is non-null, so a null argument adds no filter.
	 * The entry value is value.toString(), for example "5" for the Integer 5.
	 */
	static void put(Map<String, String[]> params, String key, Object value) {
		if (value != null) {
			params.put(key, new String[] { value.toString() });
		}
	}
}
