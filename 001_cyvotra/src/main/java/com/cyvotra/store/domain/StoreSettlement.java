package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Column;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺在一个结算周期的结算单
 */
@Entity
@Getter
@Setter
public class StoreSettlement extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String businessNumber;

	private Short status;

	private Integer settlementCycleId;

	@Column(name = "store_id")
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;
}
