/*
 * JPA entity aggregating order count and amount per product within a promotion, also recording the
 * product's store. Promotion, product and store are each mapped twice on one column: the Integer
 * id is the one written, and the association beside it is read-only and only loads the related
 * row.
 */
package com.cyvotra.promote.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.product.domain.Product;
import com.cyvotra.store.domain.Store;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 活动中每个商品的统计
 */
@Entity
@Getter
@Setter
public class PromoteProductStatistic extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	@Column(name = "promote_id")
	private Integer promoteId;

	@ManyToOne
	@JoinColumn(name = "promote_id", insertable = false, updatable = false)
	private Promote promote;

	@Column(name = "product_id")
	private Integer productId;

	@ManyToOne
	@JoinColumn(name = "product_id", insertable = false, updatable = false)
	private Product product;

	@Column(name = "store_id")
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;

	/** 订单数 */
	private Integer orderCount;

	/** 订单金额 */
	private BigDecimal orderAmount;
}
