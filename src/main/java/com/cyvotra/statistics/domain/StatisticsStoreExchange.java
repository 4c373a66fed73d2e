/*
 * JPA entity recording a store joining or leaving, with its cumulative and same-day order, refund
 * and sales figures, the event date and a count of similar stores, using the id from
 * AbstractIdDomain.
 */
package com.cyvotra.statistics.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺出入驻统计
 */
@Entity
@Getter
@Setter
public class StatisticsStoreExchange extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 类型：入驻 */
	public static final Integer TYPE_JOIN = 1;
	/** 类型：出驻 */
	public static final Integer TYPE_LEAVE = 2;

	/**
	 * Holds TYPE_JOIN (1) or TYPE_LEAVE (2), the same codes getExchangePage takes as its type
	 * argument.
	 */
	private Integer type;

	private Integer storeId;

	private String storename;

	/** 累计订单数 */
	private Long storeOrderNum;

	/** 累计退款数 */
	private Long storeOrderRefundNum;

	/** 累计销售额 */
	private BigDecimal storeSellMoney;

	/** 当天订单数 */
	private Long dayOrderNum;

	/** 当天退款数 */
	private Long dayOrderRefundNum;

	/** 当天销售额 */
	private BigDecimal daySellMoney;

	/** 入驻或出驻日 */
	private Date statisticsDate;

	/** 同类店铺数 */
	private Long storeNum;
}
