package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractTreeDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品分类
 */
@Entity
@Getter
@Setter
public class ProductCategory extends AbstractTreeDomain<ProductCategory, Integer> {

	private static final long serialVersionUID = 1L;

	private String cateName;

	/** 别名 */
	private String nameAlias;

	/** 该类目店铺需交的保证金 */
	private java.math.BigDecimal bondPrice;
}
