/*
 * A plain holder, not an entity, for per-area trade figures: the amount paid, buyers, visitors,
 * and the area's share of the total deal amount.
 */
package com.cyvotra.statistics.domain;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * 地域交易
 */
@Getter
@Setter
public class StatisticsExchangeArea {

	private String areaCode;

	private String areaName;

	/** 收货地在该地域的付款金额 */
	private BigDecimal areaDealMoney;

	/** 成交人数 */
	private Long areaDealPeopleNum;

	/** 该地域的访客数 */
	private Long areaVisitPeopleNum;

	/** 成交金额占比 */
	private BigDecimal areaDealPrecent;
}
