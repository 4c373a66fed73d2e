/*
 * One entry of a batch category edit.
 */
package com.cyvotra.product.domain.dto;

import java.math.BigDecimal;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品分类批量修改的一项，空的字段不修改
 */
@Getter
@Setter
public class ProductCategoryDTO {

	/**
	 * updateBatch loads the stored category for this id with getOne and copies this DTO's other
	 * fields onto it.
	 */
	@NotNull
	private Integer id;

	private String cateName;

	private BigDecimal bondPrice;

	private BigDecimal commissionRate;

	private Integer sortNum;

	private Boolean show;

	private Boolean topLevel;

	private Boolean virtual;
}
