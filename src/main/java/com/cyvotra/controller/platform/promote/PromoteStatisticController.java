/*
 * Serves read-only promotion statistics for the platform under /promote/statistic: the summary for
 * one promotion, its top products, its top stores and its per-day figures. Every handler first
 * passes the statistic id through validateId, then asks a dedicated statistic service for the
 * matching rows. The summary endpoint chooses its data source by promotion type. Clients therefore
 * get a differently shaped body for coupon promotions, platform full-subtraction promotions and
 * all others. The list endpoints take an optional sort order and a Paginable bound from the
 * request.
 */
package com.cyvotra.controller.platform.promote;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.product.domain.Product;
import com.cyvotra.promote.domain.Coupon;
import com.cyvotra.promote.domain.CouponStatistic;
import com.cyvotra.promote.domain.Promote;
import com.cyvotra.promote.domain.PromoteDiscount;
import com.cyvotra.promote.domain.PromoteDiscountStatistic;
import com.cyvotra.promote.domain.PromoteProductStatistic;
import com.cyvotra.promote.domain.PromoteStatistic;
import com.cyvotra.promote.domain.PromoteStatisticDay;
import com.cyvotra.promote.domain.PromoteStatisticStore;
import com.cyvotra.promote.service.CouponStatisticService;
import com.cyvotra.promote.service.PromoteDiscountStatisticService;
import com.cyvotra.promote.service.PromoteProductStatisticService;
import com.cyvotra.promote.service.PromoteStatisticDayService;
import com.cyvotra.promote.service.PromoteStatisticService;
import com.cyvotra.promote.service.PromoteStatisticStoreService;
import com.cyvotra.store.domain.Store;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 促销统计信息
 * 
 */
@RestController
@RequestMapping(value = "/promote/statistic")
public class PromoteStatisticController extends BaseController<PromoteStatistic, Integer> {

	/**
	 * Loads the summary record; its promotion decides which of the other services /get consults.
	 */
	@Autowired
	private PromoteStatisticService service;
	/**
	 * Source of the per-product rows for /getTop.
	 */
	@Autowired
	private PromoteProductStatisticService promoteProductStatisticService;
	/**
	 * Source of the per-store rows for /getTopStore.
	 */
	@Autowired
	private PromoteStatisticStoreService promoteStatisticStoreService;
	/**
	 * Source of the per-day rows for /getDayStatistic.
	 */
	@Autowired
	private PromoteStatisticDayService promoteStatisticDayService;
	/**
	 * Consulted by /get only for platform full-subtraction promotions.
	 */
	@Autowired
	private PromoteDiscountStatisticService promoteDiscountStatisticService;
	/**
	 * Consulted by /get only for coupon promotions.
	 */
	@Autowired
	private CouponStatisticService couponStatisticService;

	/**
	 * The filters cover all three possible /get bodies: the summary without its promotion, coupon
	 * rows carrying only the coupon name, and discount rows without their promotion or statistic
	 * back-references.
	 */
	@MoreSerializeField({
		@SerializeField(clazz = Promote.class, includes = {"id", "name", "promoteBeginTime", "promoteEndTime"}),
		@SerializeField(clazz = PromoteStatistic.class, excludes = { "promote"}),
		@SerializeField(clazz = Coupon.class, includes = { "name"}),
		@SerializeField(clazz = CouponStatistic.class, excludes = { "promoteId", "promote"}),
		@SerializeField(clazz = PromoteDiscountStatistic.class, excludes = { "promoteId", "promote"}),
		@SerializeField(clazz = PromoteDiscount.class, excludes = { "promoteId", "promote", "statistic"})
	})
	@RequestMapping(value = "/get")
	protected ResponseInfo get(HttpServletRequest request, Integer id) throws GlobalException {
		this.validateId(id);
		PromoteStatistic promoteStatistic = service.findById(id);
		// True only when the promotion is a platform promotion and its type is full-subtraction,
		// so a full-subtraction promotion that is not a platform one falls through to the plain
		// summary.
		boolean isPlatformFullSub = promoteStatistic.getPromote().getIsPlatformPromote() && Promote.PROMOTE_TYPE_FULL_SUB.equals(promoteStatistic.getPromote().getPromoteType());
		// Coupon promotions return a list of per-coupon statistics loaded by the same id, not the
		// summary object.
		if(Promote.PROMOTE_TYPE_COUPON.equals(promoteStatistic.getPromote().getPromoteType())) {
			List<CouponStatistic> list = couponStatisticService.getList(id);
			return new ResponseInfo(list);
		}else if (isPlatformFullSub) {
			// Platform full-subtraction promotions return per-discount statistics for the same id.
			List<PromoteDiscountStatistic> list = promoteDiscountStatisticService.getList(id);
			return new ResponseInfo(list);
		} else {
			// Any other case returns the summary record loaded above.
			return new ResponseInfo(promoteStatistic);
		}
	}
	
	/**
	 * 获取活动top商品
	 * @param id
	 * @return
	 * @throws GlobalException
	 */
	@MoreSerializeField({
		@SerializeField(clazz = PromoteProductStatistic.class, excludes = {"promote", "store" }),
		@SerializeField(clazz = Product.class, includes = {"name", "id"})
	})
	@RequestMapping(value = "/getTop")
	protected ResponseInfo getTopProduct(Integer id, PromoteStatistic.OrderBy orderBy, Paginable paginable, HttpServletRequest request) throws GlobalException {
		this.validateId(id);
		// orderBy is passed on as received, with no default here, unlike the store and day
		// endpoints. The id goes in as the second argument and the other filters are null.
		List<PromoteProductStatistic> list = promoteProductStatisticService.getList(null, id, null, orderBy, paginable);
		return new ResponseInfo(list);
	}
	
	/**
	 * 获取活动Top店铺
	 * @param request
	 * @param id
	 * @return
	 * @throws GlobalException
	 */
	@MoreSerializeField({
			@SerializeField(clazz = PromoteStatisticStore.class, excludes = {"promote" }),
			@SerializeField(clazz = Store.class, includes = {"storeName", "id"})
	})
	@RequestMapping(value = "/getTopStore")
	protected ResponseInfo getTopStore(Integer id, PromoteStatistic.OrderBy orderBy, Paginable paginable, HttpServletRequest request) throws GlobalException {
		this.validateId(id);
		if(orderBy == null) {
			// With no sort given, stores come back ordered by order amount, highest first.
			orderBy = PromoteStatistic.OrderBy.orderAmountDesc;
		}
		List<PromoteStatisticStore> list = promoteStatisticStoreService.getList(id, null, orderBy, paginable);
		return new ResponseInfo(list);
	}
	
	/**
	 * 获取活动每天统计信息
	 * @param id
	 * @return
	 * @throws GlobalException
	 */
	@SerializeField(clazz = PromoteStatisticDay.class, excludes = {"promote", "promoteId" })
	@RequestMapping(value = "/getDayStatistic")
	protected ResponseInfo getDayStatistic(Integer id, PromoteStatistic.OrderBy orderBy, Paginable paginable, HttpServletRequest request) throws GlobalException {
		this.validateId(id);
		if(orderBy == null) {
			// With no sort given, days come back in ascending statistic date order, which gives a
			// chronological series.
			orderBy = PromoteStatistic.OrderBy.statisticDateAsc;
		}
		List<PromoteStatisticDay> list = promoteStatisticDayService.getList(id, null, null, orderBy, paginable);
		return new ResponseInfo(list);
	}
	
}
