/*
 * Holds extra product details: unit, keyword, evaluation count and service ids.
 */
package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;
import javax.persistence.OneToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品扩展信息
 */
@Entity
@Getter
@Setter
public class ProductExt extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Owning side of Product.ext: this field holds the foreign key.
	 */
	@OneToOne
	private Product product;

	private String unit;

	private String keyword;

	/** 评价数 */
	private Integer evaluationView;

	/** 消费者保障服务id，逗号分隔 */
	private String storeServiceId;
}
