package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Lob;
import javax.persistence.ManyToOne;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品详情文字与上下模板
 */
@Entity
@Getter
@Setter
public class ProductTxt extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	@Lob
	private String pcTxt;

	@Lob
	private String mobileTxt;

	@ManyToOne
	private ProductTemplate topTpl;

	@ManyToOne
	private ProductTemplate bottomTpl;
}
