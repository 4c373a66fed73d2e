/*
 * JPA entity for a store's purchase of a promotion service for a number of months, tracking
 * amount, payment status and payment details.
 */
package com.cyvotra.promote.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.store.domain.Store;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 推广服务的购买订单
 */
@Entity
@Getter
@Setter
public class PromoteServiceOrder extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Allowed month counts for buyServiceTime; SERVICE_TIME_ONE_YEAR, for instance, is 12.
	 */
	public static final Short SERVICE_TIME_THREE_MONTH = 3;
	public static final Short SERVICE_TIME_SIX_MONTH = 6;
	public static final Short SERVICE_TIME_ONE_YEAR = 12;
	public static final Short SERVICE_TIME_TWO_YEAR = 24;

	/**
	 * payStatus values: 0 unpaid, 1 paid.
	 */
	public static final Short PAY_STATUS_NO = 0;
	public static final Short PAY_STATUS_HAS_PAID = 1;

	/** 余额下单 */
	public static final Short ORDER_MODE_BANLANCE = 1;

	private String orderNum;

	/**
	 * Unlike the other entities here, the Store association owns store_id and this Integer is
	 * read-only, so assign the order's store through store.
	 */
	@Column(name = "store_id", insertable = false, updatable = false)
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id")
	private Store store;

	private Short promoteType;

	/** 购买月数 */
	private Short buyServiceTime;

	private BigDecimal orderAmount;

	private Short payStatus;

	private Short oderMode;

	/** 支付方式 */
	private Short payType;

	private String tradeNo;

	private Date payTime;
}
