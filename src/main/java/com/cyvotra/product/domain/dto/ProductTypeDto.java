/*
 * Input for ProductTypeService.save and update; only name is required, and brandIds lists the
 * brands linked to the type.
 */
package com.cyvotra.product.domain.dto;

import java.util.List;

import javax.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品类型及其关联品牌
 */
@Getter
@Setter
public class ProductTypeDto {

	private Integer id;

	@NotBlank
	private String name;

	private String groupName;

	private Boolean custom;

	private List<Integer> brandIds;
}
