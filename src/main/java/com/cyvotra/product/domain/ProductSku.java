/*
 * Holds one SKU of a product, with prices, stock and a warning threshold.
 */
package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品SKU
 */
@Entity
@Getter
@Setter
public class ProductSku extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Owning side of Product.skus: this field holds the foreign key.
	 */
	@ManyToOne
	private Product product;

	private String skuNumber;

	/**
	 * Sales, market and cost prices are kept apart, each as a BigDecimal.
	 */
	private BigDecimal salesPrice;

	private BigDecimal marketPrice;

	private BigDecimal costPrice;

	private Integer inventory;

	/** 库存预警值 */
	private Integer warning;

	/** 销售属性值编码，以分号分隔 */
	private String saleAttrCode;
}
