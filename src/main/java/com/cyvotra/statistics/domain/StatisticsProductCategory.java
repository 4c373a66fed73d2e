/*
 * Persists ordered-item counts for each top-level product category, together with each category's
 * share of the total.
 */
package com.cyvotra.statistics.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.product.domain.ProductCategory;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品分类统计（一级分类）
 */
@Entity
@Getter
@Setter
public class StatisticsProductCategory extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * This is the writable category id; the productCategory association reads the same column and
	 * is not written through.
	 */
	@Column(name = "product_category_id")
	private Integer productCategoryId;

	@ManyToOne
	@JoinColumn(name = "product_category_id", insertable = false, updatable = false)
	private ProductCategory productCategory;

	/** 下单商品件数 */
	private Long productCount;

	/** 占各分类合计的比例 */
	private BigDecimal ratio;
}
