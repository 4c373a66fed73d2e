package com.cyvotra.article.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Column;
import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 文章
 */
@Entity
@Getter
@Setter
public class Article extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String title;

	@Column(name = "is_show")
	private Boolean show;

	private String keywords;
}
