/*
 * JPA entity for one step in an after-sale negotiation. It holds an operation code and its text,
 * the refund it belongs to, and separate references to a platform user, a member and a store user.
 */
package com.cyvotra.order.domain;

import com.cyvotra.auth.domain.CoreUser;
import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.member.domain.Member;
import com.cyvotra.store.domain.StoreUser;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 售后协商记录
 */
@Entity
@Getter
@Setter
public class OrderRefundDetail extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 操作类型：商家审核 */
	public static final Short OPERATE_STORE_CHECK = 1;
	/** 操作类型：平台审核 */
	public static final Short OPERATE_PLATFORM_CHECK = 2;
	/** 操作类型：商家发货 */
	public static final Short OPERATE_STORE_DELIVER = 3;
	/** 操作类型：商家收货 */
	public static final Short OPERATE_STORE_RECEIVE = 4;
	/** 操作类型：平台收货 */
	public static final Short OPERATE_PLATFORM_RECEIVE = 5;
	/** 操作类型：退款 */
	public static final Short OPERATE_REFUND = 6;

	/**
	 * Holds one of the OPERATE_ codes, 1 to 6.
	 */
	private Short operateType;

	private String operateTxt;

	/**
	 * Owning side of OrderRefund.details.
	 */
	@ManyToOne
	private OrderRefund orderRefund;

	/**
	 * Each actor reference is a many-to-one that JPA treats as optional by default.
	 */
	@ManyToOne
	private CoreUser coreUser;

	@ManyToOne
	private Member member;

	@ManyToOne
	private StoreUser storeUser;
}
