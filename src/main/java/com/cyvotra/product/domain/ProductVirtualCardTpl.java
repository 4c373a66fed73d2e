/*
 * A virtual card template, stored as a JPA entity. It holds the structure of its card data as a
 * large text column, the owning store, counters of total and used cards, and a usage address.
 */
package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;
import javax.persistence.Lob;

import lombok.Getter;
import lombok.Setter;

/**
 * 虚拟卡模板
 */
@Entity
@Getter
@Setter
public class ProductVirtualCardTpl extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String name;

	/** 卡数据的结构 */
	@Lob
	private String strutContent;

	private Integer storeId;

	/** 卡数据总数 */
	private Integer total;

	/** 已使用数 */
	private Integer useNumber;

	/** 使用网址 */
	private String useWeb;
}
