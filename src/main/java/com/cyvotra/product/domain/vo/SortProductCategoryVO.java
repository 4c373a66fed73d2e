/*
 * Filled from a ProductCategory by getInfo, with sortNum as its 1-based list position.
 */
package com.cyvotra.product.domain.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * 导航栏目中的分类及其顺序
 */
@Getter
@Setter
public class SortProductCategoryVO {

	private Integer id;

	private String cateName;

	private Integer productTypeId;

	private Integer sortNum;
}
