/*
 * One type attribute for the product edit page, with its selectable values held as a set of
 * ProductTypeAttrValueVO.
 */
package com.cyvotra.product.domain.vo.back;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品编辑页的类型属性
 */
@Getter
@Setter
public class ProductTypeAttrVO {

	private Integer id;

	private Boolean custom;

	private Boolean required;

	private Boolean isSaleAttr;

	private String name;

	private String remark;

	private Short attrType;

	private String attrGroupName;

	private Integer valueType;

	private Integer typeId;

	private Integer storeId;

	private Set<ProductTypeAttrValueVO> attrValueSet;
}
