/*
 * JPA entity holding receive and use counts for one coupon within one coupon promotion. promoteId
 * is the writable promotion key and promote on the same column is read-only, while coupon owns its
 * own foreign key.
 */
package com.cyvotra.promote.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 优惠券活动中每张券的统计
 */
@Entity
@Getter
@Setter
public class CouponStatistic extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	@Column(name = "promote_id")
	private Integer promoteId;

	@ManyToOne
	@JoinColumn(name = "promote_id", insertable = false, updatable = false)
	private Promote promote;

	@ManyToOne
	private Coupon coupon;

	/** 领取数 */
	private Integer receiveCount;

	/** 使用数 */
	private Integer useCount;
}
