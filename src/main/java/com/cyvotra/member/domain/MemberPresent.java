/*
 * Represents a member's withdrawal request: the amount, the payee account data, a status and the
 * gateway outcome. The review service sends account, blankName, money and businessNo to the
 * gateway. Depending on the outcome, it then records the trade number, the error message or a
 * remark.
 */
package com.cyvotra.member.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import lombok.Getter;
import lombok.Setter;

/**
 * 会员提现申请
 */
@Entity
@Getter
@Setter
public class MemberPresent extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 业务单号 */
	private String businessNo;

	/**
	 * Compared with the account balance before any transfer, and subtracted from it only after a
	 * successful one.
	 */
	private BigDecimal money;

	/** 收款账户类型 */
	private Integer accountTypeCode;

	/** 状态，见 MemberConstants */
	private Integer status;

	/** 收款或付款账号 */
	private String account;

	/** 开户名 */
	private String blankName;

	/** 开户行 */
	private String blankNameExt;

	/**
	 * Set when the request is completed or rejected.
	 */
	private Date finishTime;

	private String remark;

	/** 第三方交易号 */
	private String tradeNo;

	/**
	 * Holds the gateway message when a transfer fails.
	 */
	private String errorMsg;

	/** 对应的余额明细 */
	@OneToMany
	@JoinColumn(name = "businessNo", referencedColumnName = "businessNo", insertable = false, updatable = false)
	private List<MemberAccountDetail> accountDetails;

	@Column(name = "member_id")
	private Integer memberId;

	@ManyToOne
	@JoinColumn(name = "member_id", insertable = false, updatable = false)
	private Member member;
}
