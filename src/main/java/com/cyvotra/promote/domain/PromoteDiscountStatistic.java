/*
 * JPA entity aggregating order count and amount for each full-reduction tier of a platform
 * promotion.
 */
package com.cyvotra.promote.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 平台满减活动每个档位的统计
 */
@Entity
@Getter
@Setter
public class PromoteDiscountStatistic extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Writable promotion key, matched by findByPromoteId and deleteByPromoteId in the repository.
	 */
	@Column(name = "promote_id")
	private Integer promoteId;

	@ManyToOne
	@JoinColumn(name = "promote_id", insertable = false, updatable = false)
	private Promote promote;

	@ManyToOne
	private PromoteDiscount discount;

	/** 订单数 */
	private Integer orderCount;

	/** 订单金额 */
	private BigDecimal orderAmount;
}
