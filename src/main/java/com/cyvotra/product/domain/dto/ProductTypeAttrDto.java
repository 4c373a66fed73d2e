/*
 * Input for ProductTypeAttrService.save and update, describing one type attribute with its flags,
 * grouping, order and ordered selectable values.
 */
package com.cyvotra.product.domain.dto;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 平台的类型属性及其可选值
 */
@Getter
@Setter
public class ProductTypeAttrDto {

	private Integer id;

	@NotBlank
	private String name;

	@NotNull
	private Integer typeId;

	private String attrGroupName;

	private Boolean custom;

	private Boolean required;

	private Boolean isSaleAttr;

	private String remark;

	private Integer valueType;

	private Integer sortNum;

	/** 可选值，按顺序 */
	private List<String> attrValues;
}
