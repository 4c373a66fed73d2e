/*
 * One virtual card record, stored as a JPA entity. It links by plain id fields to a SKU, a card
 * template and a store. Its status holds either STATUS_UNUSED or STATUS_USED.
 */
package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;
import javax.persistence.Lob;

import lombok.Getter;
import lombok.Setter;

/**
 * 虚拟卡数据
 */
@Entity
@Getter
@Setter
public class ProductVirtualCardData extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 状态：未使用 */
	public static final Integer STATUS_UNUSED = 0;
	/** 状态：已使用 */
	public static final Integer STATUS_USED = 1;

	private String skuCode;

	private String keyValue;

	@Lob
	private String cardData;

	private Integer status;

	private Integer tplId;

	private Integer storeId;
}
