package com.cyvotra.article.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 文章分类
 */
@Entity
@Getter
@Setter
public class ArticleCategory extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String name;
}
