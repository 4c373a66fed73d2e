/*
 * Maps one region's freight rate within a template: first unit price and count, then the added
 * price per further count.
 */
package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;

import lombok.Getter;
import lombok.Setter;

/**
 * 运费模板的区域运费
 */
@Entity
@Getter
@Setter
public class StoreExpressTplDetail extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Read-only copy of tpl_id, which StoreExpressTpl.tplDetails writes; setting it here changes
	 * nothing in the database.
	 */
	@Column(name = "tpl_id", insertable = false, updatable = false)
	private Integer tplId;

	private Integer storeId;

	/** 配送方式 */
	private String deliveryWay;

	/** 配送区域的地区 id，逗号分隔 */
	@Lob
	private String districtidList;

	/** 首件（重）运费 */
	private BigDecimal firstPrice;

	private Integer firstNum;

	/** 续件（重）运费 */
	private BigDecimal addPrice;

	private Integer addNum;

	private Boolean isDefault;
}
