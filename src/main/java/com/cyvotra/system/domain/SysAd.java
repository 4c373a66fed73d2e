/*
 * An advertisement with a title, show and new-window flags, and a link whose kind is given by
 * linkType. The target can be a URL, product, store, article, article category or product
 * category. Each target except the article category, and the picture too, is stored as a writable
 * id plus a read-only @ManyToOne on the same column.
 */
package com.cyvotra.system.domain;

import com.cyvotra.article.domain.Article;
import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.store.domain.Store;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 广告
 */
@Entity
@Getter
@Setter
public class SysAd extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String title;

	/** 是否新窗口打开 */
	private Boolean isTarget;

	private Boolean isShow;

	/** 链接类型：链接地址、商品、店铺、文章、文章分类、商品分类 */
	private Integer linkType;

	private String linkUrl;

	@Column(name = "product_id")
	private Integer productId;

	/**
	 * Loaded from product_id and never written; set productId instead. The store, article, product
	 * category and picture relations below follow the same rule.
	 */
	@ManyToOne
	@JoinColumn(name = "product_id", insertable = false, updatable = false)
	private Product product;

	@Column(name = "store_id")
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;

	@Column(name = "article_id")
	private Integer articleId;

	@ManyToOne
	@JoinColumn(name = "article_id", insertable = false, updatable = false)
	private Article article;

	/**
	 * Unlike the other targets, this id has no mapped relation, so only the number is available.
	 */
	@Column(name = "article_cate_id")
	private Integer articleCateId;

	@Column(name = "product_cate_id")
	private Integer productCateId;

	@ManyToOne
	@JoinColumn(name = "product_cate_id", insertable = false, updatable = false)
	private ProductCategory productCategory;

	/** 广告图片 */
	@Column(name = "picture_id")
	private Integer pictureId;

	@ManyToOne
	@JoinColumn(name = "picture_id", insertable = false, updatable = false)
	private ResourcesSpaceData resourcesSpaceData;
}
