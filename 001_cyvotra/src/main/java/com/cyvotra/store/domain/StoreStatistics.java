package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺评分
 */
@Entity
@Getter
@Setter
public class StoreStatistics extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	@Column(name = "store_id")
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;

	/** 服务评分 */
	private BigDecimal service;

	/** 物流评分 */
	private BigDecimal express;

	/** 描述相符评分 */
	private BigDecimal matchV;

	/** 经验值 */
	private Integer exp;
}
