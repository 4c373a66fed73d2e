/*
 * Persists store-wide product totals: the counts of products on sale, viewed and sold, plus
 * product views, visitors, and items added to cart, ordered and paid.
 */
package com.cyvotra.statistics.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品总体统计
 */
@Entity
@Getter
@Setter
public class StatisticsProductTotalInfo extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 在售商品数 */
	private Long shelfCount;

	/** 被访问商品数 */
	private Long accessCount;

	/** 动销商品数（有付款的商品） */
	private Long purchasedCount;

	/** 商品浏览量 */
	private Long browseCount;

	/** 商品访客数 */
	private Long visitorsCount;

	/** 加购件数 */
	private Long addCartCount;

	/** 下单件数 */
	private Long orderCount;

	/** 付款件数 */
	private Long orderPaySize;
}
