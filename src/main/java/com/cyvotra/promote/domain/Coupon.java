/*
 * JPA entity for a coupon issued by a store or the platform, with an order threshold, an issue
 * limit, a validity window and an optional category scope. The store is mapped twice on store_id:
 * the Integer column is what gets written, and the Store association only loads. CouponOrder turns
 * sort choices into fixed entity properties for paged queries, and init resets counters and the
 * promotion link before a new coupon is stored.
 */
package com.cyvotra.promote.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.store.domain.Store;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

import org.springframework.data.domain.Sort;

import lombok.Getter;
import lombok.Setter;

/**
 * 优惠券
 */
@Entity
@Getter
@Setter
public class Coupon extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 活动优惠券：由店铺或平台的优惠券活动发放 */
	public static final Short COUPON_TYPE_PROMOTE = 1;

	/** 通用优惠券：领取后 useDay 天内可用 */
	public static final Short COUPON_TYPE_COMMON = 2;

	/** 适用范围：全部商品 */
	public static final Short COUPON_SCOPE_ALL = 0;

	/** 适用范围：指定分类 */
	public static final Short COUPON_SCOPE_CATEGORY = 1;

	/** 排序方式 */
	public enum CouponOrder {
		discountAmountAsc("discountAmount", Sort.Direction.ASC), discountAmountDesc("discountAmount", Sort.Direction.DESC),
		beginTimeAsc("beginTime", Sort.Direction.ASC), beginTimeDesc("beginTime", Sort.Direction.DESC),
		endTimeAsc("endTime", Sort.Direction.ASC), endTimeDesc("endTime", Sort.Direction.DESC);

		private final Sort sort;

		CouponOrder(String property, Sort.Direction direction) {
			// Each constant holds one prebuilt single-property Sort, so endTimeDesc sorts by
			// endTime in descending order.
			this.sort = new Sort(direction, property);
		}

		public Sort getSort() {
			return sort;
		}
	}

	private String name;

	private Short couponType;

	/** 是否平台发行 */
	private Boolean isPlatformCoupon;

	/**
	 * Writable copy of the store key; set this, not store, to change ownership.
	 */
	@Column(name = "store_id")
	private Integer storeId;

	/**
	 * Read-only view of the same column; a Store set only here is not persisted.
	 */
	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;

	/** 领取后可用天数 */
	private Integer useDay;

	/** 适用范围 */
	private Short couponScope;

	/** 适用的分类 */
	@ManyToMany
	@JoinTable(name = "coupon_ctg", joinColumns = @JoinColumn(name = "coupon_id"), inverseJoinColumns = @JoinColumn(name = "ctg_id"))
	private List<ProductCategory> ctgs;

	/** 优惠金额 */
	private BigDecimal discountAmount;

	/** 订单满多少可用 */
	private BigDecimal conOrderAmount;

	/** 发放总数 */
	private Integer totalCount;

	/** 已领取数 */
	private Integer receiveCount;

	/** 已使用数 */
	private Integer useCount;

	/** 有效期开始 */
	private Date beginTime;

	/** 有效期结束 */
	private Date endTime;

	/** 发放此券的优惠券活动 */
	@ManyToOne
	private Promote promote;

	/** 新建时的默认值 */
	public void init() {
		// Counters start at zero whatever the request sent, and promote is cleared so init leaves
		// a new coupon unlinked to any campaign.
		receiveCount = 0;
		useCount = 0;
		promote = null;
		// A missing scope becomes all products; an explicit category scope is kept.
		if (couponScope == null) {
			couponScope = COUPON_SCOPE_ALL;
		}
	}
}
