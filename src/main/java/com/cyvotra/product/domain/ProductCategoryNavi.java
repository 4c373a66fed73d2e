/*
 * Lists, in order, the sub-categories and brands shown in one category's navigation, each as
 * comma-separated ids. ProductCategoryNaviDao finds it by productCategoryId.
 */
package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品分类的导航栏目：按顺序展示的下级分类与品牌
 */
@Entity
@Getter
@Setter
public class ProductCategoryNavi extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Must be set to pass validation, and it is the key the DAO looks the record up by.
	 */
	@NotNull
	private Integer productCategoryId;

	/** 展示的分类id，按顺序逗号分隔 */
	private String categoryIds;

	/** 展示的品牌id，按顺序逗号分隔 */
	private String brandIds;
}
