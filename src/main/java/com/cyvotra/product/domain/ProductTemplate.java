/*
 * Holds a product detail template for one store, placed at the top or bottom by position.
 */
package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;
import javax.persistence.Lob;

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

	private String name;

	/** 位置：1 顶部，2 底部 */
	private Integer position;

	/**
	 * Lob because the template body can exceed an ordinary column.
	 */
	@Lob
	private String content;

	private Integer storeId;
}
