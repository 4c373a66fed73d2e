/*
 * Persists per-product sales and traffic figures: ordered and paid quantities, page views,
 * visitors, the amount paid, and a conversion rate.
 */
package com.cyvotra.statistics.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.product.domain.Product;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品统计
 */
@Entity
@Getter
@Setter
public class StatisticsProduct extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * productId is the writable column, and the product association reuses it read-only to load
	 * the product.
	 */
	@Column(name = "product_id")
	private Integer productId;

	@ManyToOne
	@JoinColumn(name = "product_id", insertable = false, updatable = false)
	private Product product;

	/** 下单件数 */
	private Long saleCount;

	/** 浏览量 */
	private Long browseCount;

	/** 访客数 */
	private Long visitorsCount;

	/** 付款金额 */
	private BigDecimal productPayAmount;

	/** 付款件数 */
	private Long productPayCount;

	/** 转化率：付款人数 / 访客数 */
	private BigDecimal convertionRate;
}
