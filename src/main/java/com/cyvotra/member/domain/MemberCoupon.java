/*
 * Links a claimed coupon to its member and tracks whether it has been used.
 */
package com.cyvotra.member.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.ManyToOne;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 会员领取的优惠券
 */
@Entity
@Getter
@Setter
public class MemberCoupon extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 状态：未使用 */
	public static final Short STATUS_UNUSED = 1;
	/** 状态：已使用 */
	public static final Short STATUS_USED = 2;

	/**
	 * Holds one of the two Short constants above.
	 */
	private Short status;

	@ManyToOne
	private Member member;
}
