/*
 * Holds one sales attribute value with its code, group, product type, type attribute and optional
 * image. It has no link to a product or SKU.
 */
package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品SKU的销售属性
 */
@Entity
@Getter
@Setter
public class ProductSkuAttr extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String groupName;

	private String attrName;

	/**
	 * A value code of the kind that makes up a SKU's semicolon-separated saleAttrCode.
	 */
	private String attrValueCode;

	private String attrValueName;

	private Integer productTypeId;

	@ManyToOne
	private ProductTypeAttr productTypeAttr;

	@ManyToOne
	private ResourcesSpaceData resourceData;
}
