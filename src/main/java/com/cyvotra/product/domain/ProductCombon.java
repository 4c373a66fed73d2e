/*
 * Pairs a product with a combined product under a combination type. product owns its join column,
 * while combineProduct is read-only and changes only through combineProId.
 */
package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品组合
 */
@Entity
@Getter
@Setter
public class ProductCombon extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Used together with the product id as a filter in ProductCombonDao.
	 */
	private Integer combonType;

	@ManyToOne
	private Product product;

	@Column(name = "combine_pro_id")
	private Integer combineProId;

	@ManyToOne
	@JoinColumn(name = "combine_pro_id", insertable = false, updatable = false)
	private Product combineProduct;
}
