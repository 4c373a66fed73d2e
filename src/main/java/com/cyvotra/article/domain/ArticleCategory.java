/*
 * Tree node for article categories. ArticleCategoryServiceImpl keeps the inherited tree fields
 * (parentId, nodeIds, deep, isChild) consistent on save and update.
 */
package com.cyvotra.article.domain;

import com.cyvotra.common.base.domain.AbstractTreeDomain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

/**
 * 文章分类
 */
@Entity
@Getter
@Setter
public class ArticleCategory extends AbstractTreeDomain<ArticleCategory, Integer> {

	private static final long serialVersionUID = 1L;

	@NotBlank
	private String name;

	private String description;

	/**
	 * Visibility flag separate from bottomShow; updateInfo writes both.
	 */
	@Column(name = "is_show")
	private Boolean show;

	/** 是否在页面底部显示 */
	private Boolean bottomShow;
}
