/*
 * Maps a node of the category tree built on AbstractTreeDomain. The resource space and parent are
 * read-only associations over their columns.
 */
package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractTreeDomain;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品分类
 */
@Entity
@Getter
@Setter
public class ProductCategory extends AbstractTreeDomain<ProductCategory, Integer> {

	private static final long serialVersionUID = 1L;

	private String cateName;

	private String nameAlias;

	/** 保证金 */
	private BigDecimal bondPrice;

	/** 佣金比例 */
	private BigDecimal commissionRate;

	/**
	 * The Java name is show, but the column is is_show.
	 */
	@Column(name = "is_show")
	private Boolean show;

	/** 是否置顶 */
	private Boolean topLevel;

	/** 是否虚拟分类 */
	@Column(name = "is_virtual")
	private Boolean virtual;

	private Integer productTypeId;

	private String cateTitle;

	private String cateKewords;

	private String templatePath;

	private String cateDescription;

	/**
	 * Writes resources_space_id. The association below only reads it.
	 */
	@Column(name = "resources_space_id")
	private Integer resourcesSpaceId;

	/**
	 * Read-only, so setting it does not change the stored resource.
	 */
	@ManyToOne
	@JoinColumn(name = "resources_space_id", insertable = false, updatable = false)
	private ResourcesSpaceData resourcesSpace;

	/**
	 * Read-only over the parentId column, so this association never changes a node's parent.
	 */
	@ManyToOne
	@JoinColumn(name = "parentId", insertable = false, updatable = false)
	private ProductCategory parent;
}
