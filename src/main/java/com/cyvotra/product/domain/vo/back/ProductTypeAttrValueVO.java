/*
 * One selectable attribute value for the edit page, with its code, owning store and optional image
 * resource.
 */
package com.cyvotra.product.domain.vo.back;

import com.cyvotra.resource.domain.ResourcesSpaceData;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品编辑页的属性可选值，isChecked 为商品已选用
 */
@Getter
@Setter
public class ProductTypeAttrValueVO {

	private Integer id;

	private Short attrType;

	private String attrValue;

	private String attrCode;

	private Boolean isChecked;

	private Integer storeId;

	private ResourcesSpaceData resourceData;
}
