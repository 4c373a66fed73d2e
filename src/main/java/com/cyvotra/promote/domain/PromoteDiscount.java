/*
 * JPA entity for one full-reduction tier, such as conOrderAmount 100 with discountAmount 10.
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
 * 满减档位：订单满 conOrderAmount 减 discountAmount
 */
@Entity
@Getter
@Setter
public class PromoteDiscount extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Both promoteId and promote are read-only here, so the promote_id key is written only through
	 * the join column on Promote.discounts.
	 */
	@Column(name = "promote_id", insertable = false, updatable = false)
	private Integer promoteId;

	@ManyToOne
	@JoinColumn(name = "promote_id", insertable = false, updatable = false)
	private Promote promote;

	/** 订单满 */
	private BigDecimal conOrderAmount;

	/** 减 */
	private BigDecimal discountAmount;
}
