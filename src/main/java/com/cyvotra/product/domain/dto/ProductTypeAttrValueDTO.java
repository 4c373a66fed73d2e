/*
 * Input for ProductTypeAttrValueService.saveInfo; a null storeId makes the new value belong to the
 * platform.
 */
package com.cyvotra.product.domain.dto;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 类型属性的一个新可选值
 */
@Getter
@Setter
public class ProductTypeAttrValueDTO {

	@NotNull
	private Integer attrId;

	@NotBlank
	private String attrValue;

	private Integer storeId;
}
