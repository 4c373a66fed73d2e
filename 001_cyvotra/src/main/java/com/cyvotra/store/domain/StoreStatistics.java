package com.cyvotra.store.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.*;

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
