/*
 * Maps a store's settlement statement for one cycle: order and refund counts, settled amount,
 * turnover, refunds, platform-borne discounts and adjustments from corrections. Status takes three
 * Short values, and the nested enum lists each allowed move as a from and to pair. A statement is
 * found per store and cycle through StoreSettlementDao.findFirstByStoreIdAndSettlementCycleId.
 */
package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * 店铺结算单：一个结算周期内的订单、退款与纠错金额
 */
@Entity
@Getter
@Setter
public class StoreSettlement extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 待商家确认 */
	public static final Short SETTLEMENT_STATUS_TOCONFIRM_BY_STORE = 1;
	/** 待平台审核 */
	public static final Short SETTLEMENT_STATUS_TOCONFIRM_BY_PLATFORM = 2;
	/** 已结算 */
	public static final Short SETTLEMENT_STATUS_COMPLETE = 3;

	/** 结算单的状态变更：由哪个状态到哪个状态 */
	@Getter
	@AllArgsConstructor
	public enum StoreSettlementOperation {
		/**
		 * Store confirms: 1 awaiting store moves to 2 awaiting platform.
		 */
		storeconfirm(SETTLEMENT_STATUS_TOCONFIRM_BY_STORE, SETTLEMENT_STATUS_TOCONFIRM_BY_PLATFORM),
		/**
		 * Platform approves: 2 moves to 3 settled.
		 */
		platformexaminepass(SETTLEMENT_STATUS_TOCONFIRM_BY_PLATFORM, SETTLEMENT_STATUS_COMPLETE),
		/**
		 * Platform rejects: 2 goes back to 1, so the store must confirm again.
		 */
		platformexaminenotpass(SETTLEMENT_STATUS_TOCONFIRM_BY_PLATFORM, SETTLEMENT_STATUS_TOCONFIRM_BY_STORE);

		/**
		 * Status required before the move, to be matched against the statement's status.
		 */
		private final Short from;

		private final Short to;
	}

	/**
	 * Holds a SETTLEMENT_STATUS_ value; Short.equals is false for an Integer 1, so compare against
	 * the Short constants.
	 */
	private Short status;

	/**
	 * Writable store link; store below is read-only.
	 */
	@Column(name = "store_id")
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;

	/** 结算单号 */
	private String businessNumber;

	/**
	 * Writable cycle link; settlementCycle below is read-only.
	 */
	@Column(name = "settlement_cycle_id")
	private Integer settlementCycleId;

	@ManyToOne
	@JoinColumn(name = "settlement_cycle_id", insertable = false, updatable = false)
	private StoreSettlementCycle settlementCycle;

	/** 是否有纠错 */
	private Boolean hasError;

	/** 订单数 */
	private Integer orders;

	/** 退款单数 */
	private Integer refundOrders;

	private Integer refundScoreNum;

	private Integer integralDeductionNum;

	private Integer redenvelopeOffsetNum;

	private Integer refundRedenvelopeNum;

	/** 纠错调整的积分抵扣 */
	private BigDecimal errorAdjustmentScore;

	/** 结算金额 */
	private BigDecimal amount;

	/** 成交金额 */
	private BigDecimal turnoverAmount;

	private BigDecimal refundAmount;

	/** 红包抵扣（平台承担） */
	private BigDecimal redenvelopeOffset;

	private BigDecimal refundRedenvelopeAmount;

	/** 积分抵扣（平台承担） */
	private BigDecimal integralDeductionAmount;

	private BigDecimal refundScoreAmount;

	/** 平台优惠券抵扣 */
	private BigDecimal platformCouponOffset;

	private BigDecimal platformRefundCoupon;

	/** 纠错调整的成交金额 */
	private BigDecimal errorAdjustmentAmount;

	private BigDecimal errorAdjustmentRedenvelope;

	private BigDecimal errorAdjustmentPlatformCoupon;

	/** 纠错调整合计 */
	private BigDecimal errorAdjustmentTotalAmount;
}
