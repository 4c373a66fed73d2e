/*
 * JPA entity for a store or platform promotion and what hangs off it: product and category
 * selections, give-away coupons and products, single-product discounts and full-reduction tiers.
 * The rule, gift products, discount products and tiers are owned with cascade and orphan removal,
 * so dropping them from these fields deletes their rows on save. The many-to-many lists only link
 * rows that already exist. coupons is the inverse side of Coupon.promote and is not written from
 * here. getStatus derives the state from the clock, and isOpen builds on it.
 */
package com.cyvotra.promote.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.store.domain.Store;

import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 促销活动，店铺活动有 storeId，平台活动没有
 */
@Entity
@Getter
@Setter
public class Promote extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 满减 */
	public static final Short PROMOTE_TYPE_FULL_SUB = 1;

	/** 优惠券 */
	public static final Short PROMOTE_TYPE_COUPON = 2;

	/** 满赠 */
	public static final Short PROMOTE_TYPE_FULL_GIVE = 3;

	/** 单品折扣 */
	public static final Short PROMOTE_TYPE_SINGLE_DISCOUNT = 4;

	/** 按活动时间的状态 */
	public enum PromoteStatus {
		/** 未开始 */
		notStart,
		/** 进行中 */
		underway,
		/** 已结束 */
		finished
	}

	private String name;

	private Short promoteType;

	/** 是否平台活动 */
	private Boolean isPlatformPromote;

	private Date promoteBeginTime;

	private Date promoteEndTime;

	/**
	 * Writable store key; the Store association on the same column is read-only.
	 */
	@Column(name = "store_id")
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;

	/** 活动标识图 */
	@ManyToOne
	private ResourcesSpaceData flagIcon;

	/** 报名规则 */
	@OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "rule_id")
	private PromoteRule rule;

	/** 参加活动的商品 */
	@ManyToMany
	@JoinTable(name = "promote_include_product", joinColumns = @JoinColumn(name = "promote_id"), inverseJoinColumns = @JoinColumn(name = "product_id"))
	private List<Product> includeProducts;

	/** 不参加活动的商品 */
	@ManyToMany
	@JoinTable(name = "promote_exclude_product", joinColumns = @JoinColumn(name = "promote_id"), inverseJoinColumns = @JoinColumn(name = "product_id"))
	private List<Product> excludeProducts;

	/** 参加活动的分类 */
	@ManyToMany
	@JoinTable(name = "promote_ctg", joinColumns = @JoinColumn(name = "promote_id"), inverseJoinColumns = @JoinColumn(name = "ctg_id"))
	private List<ProductCategory> ctgs;

	/** 满赠的优惠券 */
	@ManyToMany
	@JoinTable(name = "promote_give_coupon", joinColumns = @JoinColumn(name = "promote_id"), inverseJoinColumns = @JoinColumn(name = "coupon_id"))
	private List<Coupon> giveCoupons;

	/** 满赠的商品 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "give_promote_id")
	private List<PromoteProduct> giveProducts;

	/** 单品折扣的商品 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "discount_promote_id")
	private List<PromoteProduct> singleDiscountProducts;

	/** 优惠券活动发放的优惠券 */
	@OneToMany(mappedBy = "promote")
	private List<Coupon> coupons;

	/** 满减的档位 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "promote_id")
	private List<PromoteDiscount> discounts;

	/** 当前时间在活动时间内 */
	public boolean isOpen() {
		return getStatus() == PromoteStatus.underway;
	}

	/** 按当前时间的状态 */
	public PromoteStatus getStatus() {
		// The status is recomputed from the current time on each call and never stored, so two
		// calls can differ across a boundary.
		Date now = new Date();
		// A null begin time counts as already started; a begin time of tomorrow gives notStart
		// whatever the end time is.
		if (promoteBeginTime != null && now.before(promoteBeginTime)) {
			return PromoteStatus.notStart;
		}
		// A null end time means no end; because the begin check runs first, a window whose end
		// precedes its begin is never underway.
		if (promoteEndTime != null && now.after(promoteEndTime)) {
			return PromoteStatus.finished;
		}
		// Bounds are inclusive: at exactly the begin or end instant both before and after are
		// false, so the result is underway.
		return PromoteStatus.underway;
	}
}
