package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.OneToMany;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品
 */
@Entity
@Getter
@Setter
public class Product extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 状态：待审核 */
	public static final Integer STATUS_CHECK = 1;
	/** 状态：在售 */
	public static final Integer STATUS_ON_SALE = 2;

	private String name;

	private String summary;

	private String summaryColor;

	@OneToMany(mappedBy = "product")
	private List<ProductResource> resources;

	@OneToMany(mappedBy = "product")
	private List<ProductAttr> productAttrs;

	private Integer status;

	private Integer storeId;

	private Integer categoryId;
}
