/*
 * Gathers the integer status codes for withdrawals, recharges and balance rows, plus the review
 * operations. The same values recur across groups, so compare a code only with constants from its
 * own group.
 */
package com.cyvotra.member.domain.dto;

/**
 * 会员提现、充值的状态
 */
public class MemberConstants {

	/** 提现：待审核 */
	public static final Integer PRESENT_STATUS_APPLY = 0;
	/** 提现：已完成 */
	public static final Integer PRESENT_STATUS_COMPLETED = 1;
	/** 提现：失败 */
	public static final Integer PRESENT_STATUS_FAIL = 2;
	/** 提现：已驳回 */
	public static final Integer PRESENT_STATUS_REJECT = 3;

	/** 充值：待支付 */
	public static final Integer TRADE_STATUS_ONTRADE = 0;
	/** 充值：已完成 */
	public static final Integer TRADE_STATUS_OFFTRADE = 1;

	/** 余额明细类型：充值 */
	public static final Integer TRADE_TYPE_RECHARGE = 1;
	/** 余额明细类型：提现 */
	public static final Integer TRADE_TYPE_PRESENT = 2;

	/** 提现审核操作 */
	public enum MemberPresentOperation {
		/**
		 * changeStatus tests only for REJECT; any other value transfers funds.
		 */
		PASS, REJECT
	}
}
