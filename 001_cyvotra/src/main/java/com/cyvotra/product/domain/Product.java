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

	private String name;

	private String summary;

	private String summaryColor;

	@OneToMany(mappedBy = "product")
	private List<ProductResource> resources;

	@OneToMany(mappedBy = "product")
	private List<ProductAttr> productAttrs;

	/** 封面图地址 */
	private String coverImage;

	@javax.persistence.Column(name = "store_id")
	private Integer storeId;

	@javax.persistence.ManyToOne
	@javax.persistence.JoinColumn(name = "store_id", insertable = false, updatable = false)
	private com.cyvotra.store.domain.Store store;
}
