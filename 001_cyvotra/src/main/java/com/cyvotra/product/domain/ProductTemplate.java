package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Lob;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品详情模板
 */
@Entity
@Getter
@Setter
public class ProductTemplate extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private Short position;

	@Lob
	private String content;
}
