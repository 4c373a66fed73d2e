/*
 * A home-page category navigation entry for one client type. It links a product category and an
 * icon resource, each through a writable id and a read-only relation on the same column, and it
 * can carry an alias.
 */
package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractSortDomain;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 首页分类导航
 */
@Entity
@Getter
@Setter
public class IndexNavi extends AbstractSortDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 客户端类型 */
	private String clientType;

	/** 导航的商品分类 */
	@Column(name = "pro_category_id")
	private Integer proCategoryId;

	/**
	 * Loaded from pro_category_id and never written, so set proCategoryId to change the category.
	 */
	@ManyToOne
	@JoinColumn(name = "pro_category_id", insertable = false, updatable = false)
	private ProductCategory productCategory;

	private String alias;

	/** 图标 */
	@Column(name = "logo_res_id")
	private Integer logoResId;

	/**
	 * Read-only twin of logoResId.
	 */
	@ManyToOne
	@JoinColumn(name = "logo_res_id", insertable = false, updatable = false)
	private ResourcesSpaceData logoResource;
}
