/*
 * Maps one adjustment line of a settlement correction: a note and the changed turnover, coupon,
 * red envelope and points amounts.
 */
package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 结算纠错的调整明细
 */
@Entity
@Getter
@Setter
public class StoreSettlementErrorDetail extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Writable link to the correction; StoreSettlementError.settlementErrorDetails reads it.
	 */
	@Column(name = "settlement_error_id")
	private Integer settlementErrorId;

	private Integer storeId;

	/** 调整说明 */
	private String operateTxt;

	private BigDecimal turnoverAmount;

	private BigDecimal platformCouponOffset;

	private BigDecimal redenvelopeOffset;

	private BigDecimal integralDeductionAmount;
}
