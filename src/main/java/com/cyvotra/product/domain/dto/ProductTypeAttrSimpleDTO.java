/*
 * Input for ProductTypeAttrService.nSaleSave and saleSave, which create an ordinary or a sales
 * attribute from the same fields while a product is edited.
 */
package com.cyvotra.product.domain.dto;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 编辑商品时新增的类型属性及其可选值
 */
@Getter
@Setter
public class ProductTypeAttrSimpleDTO {

	@NotBlank
	private String name;

	@NotNull
	private Integer typeId;

	private String attrGroupName;

	private Integer valueType;

	private Integer storeId;

	private List<String> attrValues;
}
