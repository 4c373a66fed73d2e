/*
 * Maps a store's own product category as a node in a tree typed on itself, with show and top flags
 * and title, keywords and description.
 */
package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractTreeDomain;

import javax.persistence.Column;
import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺自己的商品分类
 */
@Entity
@Getter
@Setter
public class StoreProductCategory extends AbstractTreeDomain<StoreProductCategory, Integer> {

	private static final long serialVersionUID = 1L;

	private String cateName;

	@Column(name = "is_show")
	private Boolean isShow;

	private Boolean isTop;

	private String title;

	private String keywords;

	private String description;

	/**
	 * Plain column scoping the category to one store; no store association is mapped.
	 */
	private Integer storeId;
}
