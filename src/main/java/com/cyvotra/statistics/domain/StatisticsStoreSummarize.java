/*
 * JPA entity for store overview figures: total, new, third-party and self-run store counts with
 * percentages, plus chart series for daily orders and sales.
 */
package com.cyvotra.statistics.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Transient;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺概况统计
 */
@Entity
@Getter
@Setter
public class StatisticsStoreSummarize extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 店铺总数 */
	private Long storeNum;

	/** 新增店铺数 */
	private Long addstoreNum;

	/** 第三方店铺数 */
	private Long thirdStoreNum;

	/** 自营店铺数 */
	private Long selfStoreNum;

	private BigDecimal thirdStorePercent;

	private BigDecimal selfStorePercent;

	/** 日期 */
	@Transient
	private List<String> xAxis;

	/** 每日订单数 */
	@Transient
	private List<Long> yAxisOrder;

	/** 每日销售额 */
	@Transient
	private List<BigDecimal> yAxisSell;
}
