/*
 * Holds one selectable value of a type attribute with its code and owner. The attribute link is
 * owned here, and the store is a read-only view of storeId.
 */
package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.store.domain.Store;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品类型属性的可选值
 */
@Entity
@Getter
@Setter
public class ProductTypeAttrValue extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String attrValue;

	/** 值编码，SKU 的销售属性编码由它组成 */
	private String attrCode;

	/** 所属：平台或商家，同 ProductTypeAttr */
	private Short attrType;

	/**
	 * Owning side of ProductTypeAttr.attrValueList: this field holds the foreign key.
	 */
	@ManyToOne
	private ProductTypeAttr attr;

	/**
	 * Writes store_id. The association below only reads it.
	 */
	@Column(name = "store_id")
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;
}
