/*
 * Stores one attribute of a product: name, group, and value text that may hold several
 * comma-separated values.
 */
package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品属性值
 */
@Entity
@Getter
@Setter
public class ProductAttr extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Owning side of Product.productAttrs: this field holds the foreign key.
	 */
	@ManyToOne
	private Product product;

	private String attrName;

	/** 属性值，多个以逗号分隔 */
	private String attrVc;

	private String groupName;

	private Integer productTypeId;

	/** 类型属性id */
	private Integer proTypeAttrId;

	private Integer attrValueType;
}
