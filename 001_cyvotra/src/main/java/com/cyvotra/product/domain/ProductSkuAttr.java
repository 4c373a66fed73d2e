package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import javax.persistence.ManyToOne;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * SKU 的销售属性
 */
@Entity
@Getter
@Setter
public class ProductSkuAttr extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String attrName;

	private String attrValueName;

	private String attrValueCode;

	private Short valueType;

	@ManyToOne
	private ResourcesSpaceData resourceData;

	@ManyToOne
	private ProductSku productSku;
}
