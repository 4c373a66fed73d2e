/*
 * JPA entity for a product line in a full-give or single-discount promotion; which promotion owns
 * the row is set through the give_promote_id or discount_promote_id join column managed by
 * Promote.
 */
package com.cyvotra.promote.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductSku;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 满赠、单品折扣活动的商品
 */
@Entity
@Getter
@Setter
public class PromoteProduct extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Writable product key; product is a read-only view of it.
	 */
	@Column(name = "product_id")
	private Integer productId;

	@ManyToOne
	@JoinColumn(name = "product_id", insertable = false, updatable = false)
	private Product product;

	@ManyToOne
	private ProductSku sku;

	/** 单品折扣价 */
	private BigDecimal discountPrice;

	/** 赠送数量 */
	private Integer giveCount;
}
