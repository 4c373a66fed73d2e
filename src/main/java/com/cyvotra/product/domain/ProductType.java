/*
 * Groups brands and type attributes under a product type, and flags whether merchants may add
 * their own attributes.
 */
package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品类型
 */
@Entity
@Getter
@Setter
public class ProductType extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String name;

	private String groupName;

	/** 是否允许商家自定义属性 */
	private Boolean custom;

	/**
	 * This side owns the brand join table, so changing this list changes the links.
	 */
	@ManyToMany
	private List<Brand> brandList;

	/**
	 * Mapped by ProductTypeAttr.type, so attributes join a type through their own typeId.
	 */
	@OneToMany(mappedBy = "type")
	private List<ProductTypeAttr> typeAttrList;
}
