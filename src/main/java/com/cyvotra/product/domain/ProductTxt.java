/*
 * Holds a product's detail text for PC and mobile, plus the ids of its top and bottom templates.
 */
package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.OneToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品详情文本
 */
@Entity
@Getter
@Setter
public class ProductTxt extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Owning side of Product.txt: this field holds the foreign key.
	 */
	@OneToOne
	private Product product;

	@Lob
	private String pcTxt;

	@Lob
	private String mobileTxt;

	/** 顶部模板 */
	private Integer topTplId;

	/** 底部模板 */
	private Integer bottomTplId;
}
