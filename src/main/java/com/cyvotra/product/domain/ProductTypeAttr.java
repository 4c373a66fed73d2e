/*
 * Maps an attribute of a product type, owned by the platform or a store. The type and store
 * associations are read-only over their columns and change through typeId and storeId. Its values
 * link back through ProductTypeAttrValue.attr.
 */
package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractSortDomain;
import com.cyvotra.store.domain.Store;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品类型属性
 */
@Entity
@Getter
@Setter
public class ProductTypeAttr extends AbstractSortDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 所属：平台 */
	public static final Short PLATFORM = 1;
	/** 所属：商家 */
	public static final Short STORE = 2;

	private String name;

	private String attrGroupName;

	/** 是否商家自定义 */
	private Boolean custom;

	private Boolean required;

	/** 是否销售属性（SKU） */
	private Boolean isSaleAttr;

	private String remark;

	private Integer valueType;

	private Short attrType;

	/**
	 * Writes type_id. The association below only reads it.
	 */
	@Column(name = "type_id")
	private Integer typeId;

	@ManyToOne
	@JoinColumn(name = "type_id", insertable = false, updatable = false)
	private ProductType type;

	/**
	 * Writes store_id. The store association below only reads it.
	 */
	@Column(name = "store_id")
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;

	/**
	 * Mapped by ProductTypeAttrValue.attr, so each value holds the link.
	 */
	@OneToMany(mappedBy = "attr")
	private List<ProductTypeAttrValue> attrValueList;
}
