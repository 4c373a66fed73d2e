/*
 * Built by ProductCategoryNaviServiceImpl.getInfo, where both lists start empty and keep only ids
 * that still resolve.
 */
package com.cyvotra.product.domain.vo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 分类导航栏目及其按顺序的分类与品牌
 */
@Getter
@Setter
public class ProductCategoryNaviVO {

	private Integer id;

	private Integer productCategoryId;

	private List<SortProductCategoryVO> categories;

	private List<SortBrandVO> brands;
}
