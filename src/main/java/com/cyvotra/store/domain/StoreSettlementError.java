/*
 * Maps a correction raised by the store or the platform against one order or refund in a
 * settlement statement, with the amounts it adjusts. The matching order or refund is held only in
 * memory and never stored. The adjustment details are only read through this entity and are saved
 * from their own side.
 */
package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.order.domain.Order;
import com.cyvotra.order.domain.OrderRefund;

import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import lombok.Getter;
import lombok.Setter;

/**
 * 结算纠错：对结算单中一笔订单或退款单的金额调整
 */
@Entity
@Getter
@Setter
public class StoreSettlementError extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 由商家提出 */
	public static final Integer USER_TYPE_STORE = 1;
	/** 由平台提出 */
	public static final Integer USER_TYPE_PLATFORM = 2;

	private Integer status;

	/**
	 * USER_TYPE_STORE (1) or USER_TYPE_PLATFORM (2).
	 */
	private Integer userType;

	private String createUser;

	/** 订单号或退款单号 */
	private String businessCode;

	/** 业务类型：1 订单 2 退款单 */
	private Short businessType;

	/**
	 * Writable statement link; settlement below is read-only.
	 */
	@Column(name = "settlement_id")
	private Integer settlementId;

	@ManyToOne
	@JoinColumn(name = "settlement_id", insertable = false, updatable = false)
	private StoreSettlement settlement;

	/**
	 * Plain column; no store association is mapped.
	 */
	private Integer storeId;

	private Short errorType;

	private String reason;

	private BigDecimal turnoverAmount;

	private BigDecimal redenvelopeOffset;

	private BigDecimal platformCouponOffset;

	private BigDecimal integralDeductionAmount;

	private BigDecimal refundPlatformDiscount;

	/** businessType 为 1 时的订单 */
	@Transient
	private Order order;

	/** businessType 为 2 时的退款单 */
	@Transient
	private OrderRefund orderRefund;

	/**
	 * With insertable and updatable false and no cascade, this list only loads details; save each
	 * detail with its settlementErrorId set.
	 */
	@OneToMany
	@JoinColumn(name = "settlement_error_id", insertable = false, updatable = false)
	private List<StoreSettlementErrorDetail> settlementErrorDetails;
}
