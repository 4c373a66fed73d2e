/*
 * Records one balance movement, linked to its withdrawal or recharge by businessNo. The withdrawal
 * and recharge services write these rows with state TRADE_STATUS_OFFTRADE.
 */
package com.cyvotra.member.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 会员余额明细
 */
@Entity
@Getter
@Setter
public class MemberAccountDetail extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 交易流水号 */
	private String tradeNo;

	/** 业务单号（提现、充值单号） */
	private String businessNo;

	/** 交易类型：1充值，2提现 */
	private Integer tradeTypeCode;

	/** 交易方式（支付方式编码） */
	private Integer tradeWayCode;

	/** 状态：1成功 */
	private Integer state;

	/** 金额，收入为正、支出为负 */
	private BigDecimal money;

	/**
	 * Set this id to link the member; the member field on the same column is read-only.
	 */
	@Column(name = "member_id")
	private Integer memberId;

	@ManyToOne
	@JoinColumn(name = "member_id", insertable = false, updatable = false)
	private Member member;
}
