package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.ManyToOne;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品规格（SKU），inventory 为库存
 */
@Entity
@Getter
@Setter
public class ProductSku extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String skuNumber;

	private Integer inventory;

	@ManyToOne
	private Product product;
}
