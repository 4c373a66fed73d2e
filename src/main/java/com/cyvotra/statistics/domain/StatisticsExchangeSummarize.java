package com.cyvotra.statistics.domain;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * 交易概况
 */
@Getter
@Setter
public class StatisticsExchangeSummarize {

	/** 浏览量 */
	private Long pv;

	/** 访客数 */
	private Long uv;

	/** 下单人数 */
	private Long ordersPeopleNum;

	/** 下单笔数 */
	private Long ordersNum;

	/** 下单金额 */
	private BigDecimal ordersMoneyNum;

	/** 付款人数 */
	private Long payOrdersPeopleNum;

	/** 付款订单数 */
	private Long payOrdersNum;

	/** 付款金额 */
	private BigDecimal payOrdersMoneyNum;

	/** 付款件数 */
	private Long payOrdersProductNum;

	/** 客单价：付款金额 / 付款人数 */
	private BigDecimal customerMoneyNum;

	/** 下单转化率：下单人数 / 访客数 */
	private BigDecimal ordersPrecent;

	/** 付款转化率：付款人数 / 下单人数 */
	private BigDecimal payOrdersPrecent;

	/** 成交转化率：付款人数 / 访客数 */
	private BigDecimal ordersFinishPrecent;
}
