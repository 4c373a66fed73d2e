/*
 * JPA entity for an article that can be sorted through AbstractSortDomain and links to a category
 * and an optional image resource. Each link is mapped twice on the same column: a writable id
 * field and a read-only relation. Changes to a link therefore go through cateId and imgResourceId.
 */
package com.cyvotra.article.domain;

import com.cyvotra.common.base.domain.AbstractSortDomain;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

/**
 * 文章
 */
@Entity
@Getter
@Setter
public class Article extends AbstractSortDomain<Integer> {

	private static final long serialVersionUID = 1L;

	@NotBlank
	private String title;

	/**
	 * Toggled in bulk by ArticleServiceImpl.show and hide, and written by updateInfo.
	 */
	@Column(name = "is_show")
	private Boolean show;

	private String author;

	private String keywords;

	private String description;

	/** 外部链接 */
	private String linkUrl;

	/**
	 * Held as a large object so long article bodies fit.
	 */
	@Lob
	private String content;

	/**
	 * Writable side of the cate_id column; updateInfo copies this value, not the category
	 * relation.
	 */
	@Column(name = "cate_id")
	private Integer cateId;

	/**
	 * Read-only view of cate_id, so assigning a different category object here does not change the
	 * stored column.
	 */
	@ManyToOne
	@JoinColumn(name = "cate_id", insertable = false, updatable = false)
	private ArticleCategory category;

	@Column(name = "img_resource_id")
	private Integer imgResourceId;

	/** 文章图片 */
	@ManyToOne
	@JoinColumn(name = "img_resource_id", insertable = false, updatable = false)
	private ResourcesSpaceData imgResource;
}
