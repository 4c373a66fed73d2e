/*
 * Maintains promotes together with the statistic rows tied to them. save and update share one
 * path. They fix ownership, check that a store has opened the service for the promote type, and
 * set the rule id. They recreate discounts, gifts and single-discount products as new rows, then
 * save the promote, link its coupons and create zeroed discount statistics. save also creates the
 * promote's overall statistic. getPage builds a specification from optional filters, delete
 * soft-deletes the promotes of one side, and promotePay charges a promote service order through
 * StoreAccountService.
 */
package com.cyvotra.promote.service.impl;

import com.alibaba.fastjson.JSON;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.pay.domain.dto.PayDto;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.promote.dao.CouponDao;
import com.cyvotra.promote.dao.CouponStatisticDao;
import com.cyvotra.promote.dao.PromoteDiscountStatisticDao;
import com.cyvotra.promote.dao.PromoteServiceOrderDao;
import com.cyvotra.promote.dao.PromoteStatisticDao;
import com.cyvotra.promote.domain.Coupon;
import com.cyvotra.promote.domain.CouponStatistic;
import com.cyvotra.promote.domain.Promote;
import com.cyvotra.promote.domain.PromoteDiscount;
import com.cyvotra.promote.domain.PromoteDiscountStatistic;
import com.cyvotra.promote.domain.PromoteServiceOrder;
import com.cyvotra.promote.domain.PromoteStatistic;
import com.cyvotra.promote.domain.dto.PromoteDto;
import com.cyvotra.promote.exception.PromoteExceptionEnum;
import com.cyvotra.promote.exception.PromoteExceptionInfo;
import com.cyvotra.promote.service.PromoteService;
import com.cyvotra.promote.service.PromoteServiceOrderService;
import com.cyvotra.promote.service.PromoteStoreService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.service.StoreAccountService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.hibernate.Hibernate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PromoteServiceImpl extends BaseServiceImpl<Promote, Integer> implements PromoteService {

	@Autowired
	private PromoteStoreService promoteStoreService;
	@Autowired
	private CouponDao couponDao;
	@Autowired
	private PromoteStatisticDao statisticDao;
	@Autowired
	private CouponStatisticDao couponStatisticDao;
	@Autowired
	private PromoteDiscountStatisticDao discountStatisticDao;
	@Autowired
	private PromoteServiceOrderDao serviceOrderDao;
	/**
	 * Used by promotePay to finish a balance payment immediately by opening or extending the
	 * store's service.
	 */
	@Autowired
	private PromoteServiceOrderService serviceOrderService;
	@Autowired
	private StoreAccountService storeAccountService;

	/** 连同各关联列表一起读出 */
	@Override
	public Promote findById(Integer id) {
		Promote promote = super.findById(id);
		if (promote != null) {
			// Every lazy association is loaded here. This lets update read saved.getCoupons() and
			// the rule, and lets callers read all the lists outside the session.
			Hibernate.initialize(promote.getIncludeProducts());
			Hibernate.initialize(promote.getExcludeProducts());
			Hibernate.initialize(promote.getCtgs());
			Hibernate.initialize(promote.getGiveCoupons());
			Hibernate.initialize(promote.getGiveProducts());
			Hibernate.initialize(promote.getSingleDiscountProducts());
			Hibernate.initialize(promote.getCoupons());
			Hibernate.initialize(promote.getDiscounts());
		}
		return promote;
	}

	@Override
	public Page<Promote> getPage(Boolean isPlatform, Integer storeId, String storeName, List<Short> types,
			Promote.PromoteStatus status, String name, Date beginTime, Date endTime, Pageable pageable) {
		Map<String, String[]> params = new HashMap<>();
		// A null isPlatform counts as false, so the search is always limited to one side: platform
		// promotes, or store promotes.
		CouponServiceImpl.put(params, "EQ_isPlatformPromote", Boolean.TRUE.equals(isPlatform));
		CouponServiceImpl.put(params, "EQ_storeId", storeId);
		CouponServiceImpl.put(params, "LIKE_store.storeName", storeName);
		CouponServiceImpl.put(params, "LIKE_name", name);
		// Types become a comma-separated list and null entries are skipped: [1, null, 3] gives
		// "1,3". A null or empty list gives "", which becomes null below and adds no type filter.
		String typeList = types == null ? "" : types.stream().filter(Objects::nonNull).map(String::valueOf).collect(Collectors.joining(","));
		CouponServiceImpl.put(params, "IN_promoteType", typeList.isEmpty() ? null : typeList);
		Specification<Promote> spec = Specification.where(toSpecification(params));
		// The two bounds keep promotes whose running time overlaps the query range, the same rule
		// as the coupon search.
		if (beginTime != null) {
			spec = spec.and((root, query, cb) -> cb.greaterThanOrEqualTo(root.get("promoteEndTime"), beginTime));
		}
		if (endTime != null) {
			spec = spec.and((root, query, cb) -> cb.lessThanOrEqualTo(root.get("promoteBeginTime"), endTime));
		}
		// now is taken once, so every status condition compares against the same instant. A null
		// status adds no time condition. notStart means it begins after now, underway means now
		// lies inside both bounds inclusive, and finished means it ended before now.
		Date now = new Date();
		if (Promote.PromoteStatus.notStart == status) {
			spec = spec.and((root, query, cb) -> cb.greaterThan(root.get("promoteBeginTime"), now));
		} else if (Promote.PromoteStatus.underway == status) {
			spec = spec.and((root, query, cb) -> cb.and(cb.lessThanOrEqualTo(root.get("promoteBeginTime"), now),
					cb.greaterThanOrEqualTo(root.get("promoteEndTime"), now)));
		} else if (Promote.PromoteStatus.finished == status) {
			spec = spec.and((root, query, cb) -> cb.lessThan(root.get("promoteEndTime"), now));
		}
		return dao.findAll(spec, pageable);
	}

	@Override
	@Transactional
	public Promote save(Store store, PromoteDto dto) throws GlobalException {
		Promote promote = dto.getPromote();
		// A null id makes save insert a new promote, even if the request carried the id of an
		// existing one.
		promote.setId(null);
		// No store means a platform promote with a null store id; checkService lets that case
		// through without any service check.
		promote.setStoreId(store == null ? null : store.getId());
		promote.setIsPlatformPromote(store == null);
		checkService(store, promote.getPromoteType());
		// Clearing the rule id makes the rule a new row as well.
		if (dto.getRule() != null) {
			dto.getRule().setId(null);
		}
		promote.setRule(dto.getRule());
		// The coupon ids are kept and the list is cleared before saving. linkCoupons needs the
		// generated promote id, and it sets the link from the coupon side.
		List<Integer> couponIds = ids(promote.getCoupons());
		promote.setCoupons(null);
		newChildren(promote);
		Promote saved = dao.save(promote);
		// Each new promote gets one overall statistic row that starts at zero orders, zero amount
		// and zero members.
		PromoteStatistic statistic = new PromoteStatistic();
		statistic.setPromoteId(saved.getId());
		statistic.setStoreId(saved.getStoreId());
		statistic.setOrderCount(0);
		statistic.setOrderAmount(BigDecimal.ZERO);
		statistic.setMemberCount(0);
		statisticDao.save(statistic);
		// These two steps come after dao.save because both write the saved promote's id into new
		// rows.
		linkCoupons(saved, couponIds);
		addDiscountStatistics(saved);
		return saved;
	}

	@Override
	@Transactional
	public Promote update(Store store, PromoteDto dto) throws GlobalException {
		Promote promote = dto.getPromote();
		// This is the class's own findById, which loads the coupons and the rule that are read
		// below.
		Promote saved = findById(promote.getId());
		if (saved == null) {
			throw new GlobalException(SystemExceptionEnum.ILLEGAL_PARAM);
		}
		// Store, side and deleted flag come from the stored row, so an edit request cannot move a
		// promote to another store or side.
		promote.setStoreId(saved.getStoreId());
		promote.setIsPlatformPromote(saved.getIsPlatformPromote());
		promote.setHasDeleted(saved.getHasDeleted());
		checkService(store, promote.getPromoteType());
		if (dto.getRule() != null) {
			// Reusing the stored rule id updates the existing rule row. When no rule was stored,
			// the id is null and a new rule row is created.
			dto.getRule().setId(saved.getRule() == null ? null : saved.getRule().getId());
		}
		promote.setRule(dto.getRule());
		List<Integer> couponIds = ids(promote.getCoupons());
		promote.setCoupons(null);
		newChildren(promote);
		// Old discount statistics are removed first, because newChildren gave every discount a
		// null id, so the discounts are saved as new rows. addDiscountStatistics below then adds
		// zeroed rows for them.
		discountStatisticDao.deleteByPromoteId(saved.getId());
		// Coupons that were linked before but are missing from the request lose their promote
		// link, and their statistic row for this promote is deleted. Coupons that stay keep their
		// counts.
		for (Coupon coupon : saved.getCoupons()) {
			if (!couponIds.contains(coupon.getId())) {
				coupon.setPromote(null);
				couponStatisticDao.deleteAll(couponStatisticDao.findByPromoteId(saved.getId()).stream()
						.filter(s -> s.getCoupon().getId().equals(coupon.getId())).collect(Collectors.toList()));
			}
		}
		Promote merged = dao.save(promote);
		linkCoupons(merged, couponIds);
		addDiscountStatistics(merged);
		return merged;
	}

	@Override
	@Transactional
	public void delete(Boolean isStorePromote, Integer[] ids) {
		// isStorePromote true marks only promotes that are not platform promotes. False or null
		// marks only platform promotes. For example, given one store promote and one platform
		// promote with isStorePromote true, only the store promote is flagged. Rows are flagged as
		// deleted, not removed, and ids with no row are skipped.
		for (Promote promote : findAllById(Arrays.asList(ids))) {
			if (Boolean.TRUE.equals(isStorePromote) != Boolean.TRUE.equals(promote.getIsPlatformPromote())) {
				promote.setHasDeleted(true);
				dao.save(promote);
			}
		}
	}

	@Override
	@Transactional
	public ResponseInfo promotePay(PayDto pay) {
		// The order number is read from the JSON in bizContent under the key orderNum.
		String orderNum = JSON.parseObject(pay.getBizContent()).getString("orderNum");
		PromoteServiceOrder order = serviceOrderDao.findFirstByOrderNum(orderNum);
		// A missing or already paid order is refused with ILLEGAL_PARAM before any charge is made.
		if (order == null || PromoteServiceOrder.PAY_STATUS_HAS_PAID.equals(order.getPayStatus())) {
			return new ResponseInfo(SystemExceptionEnum.ILLEGAL_PARAM.getCode(),
					SystemExceptionEnum.ILLEGAL_PARAM.getDefaultMessage());
		}
		// The charge is made against the order's own store and amount, not against values taken
		// from the request.
		ThirdPartyResultDTO res = storeAccountService.pay(order.getStoreId(), pay.getPayType(), orderNum,
				order.getOrderAmount(), "推广服务");
		// A failed charge passes the payment result's code and message back unchanged, and the
		// order stays unpaid.
		if (!SystemExceptionEnum.SUCCESSFUL.getCode().equals(res.getCode())) {
			return new ResponseInfo(res.getCode(), res.getMessage());
		}
		// Only a balance payment completes here. Passing orderNum as the trade number sets
		// tradeNo, so a later afterUserPay call for the same order returns early. For other pay
		// types, the order stays unpaid in this method.
		if (PayDto.PAY_TYPE_BALANCE.equals(pay.getPayType())) {
			serviceOrderService.afterUserPay(orderNum, pay.getPayType(), "", orderNum);
		}
		return new ResponseInfo(res.getMessage());
	}

	/** 店铺须开通了该类活动的推广服务，自营店铺不限 */
	private void checkService(Store store, Short promoteType) throws GlobalException {
		// A platform promote (null store) and a self-run shop skip the check. Any other store
		// needs a PromoteStore of this promote type that is still valid now.
		if (store != null && !Boolean.TRUE.equals(store.getSelfShop())
				&& promoteStoreService.getList(promoteType, store.getId(), new Date(), null).isEmpty()) {
			throw new GlobalException(new PromoteExceptionInfo(PromoteExceptionEnum.PROMOTE_SERVICE_NOT_OPEN_ERROR));
		}
	}

	/** 满减档位、赠品、单品折扣商品按请求重建 */
	private void newChildren(Promote promote) {
		// Null child lists become empty lists, so the loops below and addDiscountStatistics have a
		// list to walk.
		promote.setDiscounts(promote.getDiscounts() == null ? new ArrayList<>() : promote.getDiscounts());
		promote.setGiveProducts(promote.getGiveProducts() == null ? new ArrayList<>() : promote.getGiveProducts());
		promote.setSingleDiscountProducts(
				promote.getSingleDiscountProducts() == null ? new ArrayList<>() : promote.getSingleDiscountProducts());
		// Null ids make discounts, gifts and single-discount products save as new rows rather than
		// match existing ones.
		promote.getDiscounts().forEach(d -> d.setId(null));
		promote.getGiveProducts().forEach(p -> p.setId(null));
		promote.getSingleDiscountProducts().forEach(p -> p.setId(null));
	}

	/** 同一店铺（平台活动为平台）的优惠券由该活动发放 */
	private void linkCoupons(Promote promote, List<Integer> couponIds) {
		// Statistics are read once before the loop; a row is created only for a coupon that has
		// none yet, so relinking a coupon keeps its counts.
		List<CouponStatistic> statistics = couponStatisticDao.findByPromoteId(promote.getId());
		for (Coupon coupon : couponDao.findAllById(couponIds)) {
			// Objects.equals lets a platform promote (null store id) take only coupons that also
			// have a null store id. Coupons of any other store are skipped without an error.
			if (!Objects.equals(coupon.getStoreId(), promote.getStoreId())) {
				continue;
			}
			coupon.setPromote(promote);
			couponDao.save(coupon);
			if (statistics.stream().noneMatch(s -> s.getCoupon().getId().equals(coupon.getId()))) {
				CouponStatistic statistic = new CouponStatistic();
				statistic.setPromoteId(promote.getId());
				statistic.setCoupon(coupon);
				statistic.setReceiveCount(0);
				statistic.setUseCount(0);
				couponStatisticDao.save(statistic);
			}
		}
	}

	private void addDiscountStatistics(Promote promote) {
		// With no discounts there is nothing to count. After newChildren has run, the list is
		// never null.
		if (promote.getDiscounts() == null) {
			return;
		}
		for (PromoteDiscount discount : promote.getDiscounts()) {
			PromoteDiscountStatistic statistic = new PromoteDiscountStatistic();
			statistic.setPromoteId(promote.getId());
			statistic.setDiscount(discount);
			statistic.setOrderCount(0);
			statistic.setOrderAmount(BigDecimal.ZERO);
			discountStatisticDao.save(statistic);
		}
	}
}
