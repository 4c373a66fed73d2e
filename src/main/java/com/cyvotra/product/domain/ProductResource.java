/*
 * Holds one product image or video entry, sortable through AbstractSortDomain and marked as cover
 * or not.
 */
package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractSortDomain;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品图片
 */
@Entity
@Getter
@Setter
public class ProductResource extends AbstractSortDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Owning side of Product.resources.
	 */
	@ManyToOne
	private Product product;

	/**
	 * Image and video are separate references, so one entry can carry either or both.
	 */
	@ManyToOne
	private ResourcesSpaceData imageResouce;

	/** 是否封面 */
	private Boolean isCover;

	@ManyToOne
	private ResourcesSpaceData videoResource;
}
