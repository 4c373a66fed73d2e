/*
 * Maps a store's shipping or return address, with province, city and area codes and names.
 */
package com.cyvotra.store.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺发货、退货地址
 */
@Entity
@Getter
@Setter
public class StoreAddress extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Written once at insert, as store_id cannot be updated; the store field below only reads it
	 * and is left out of JSON output.
	 */
	@Column(name = "store_id", updatable = false)
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	@JSONField(serialize = false)
	private Store store;

	private String address;

	/** 地址类型：1 发货 2 退货 */
	private Integer addressType;

	private String areaCode;

	private String areaName;

	private String cityCode;

	private String cityName;

	private String provinceCode;

	private String provinceName;

	private String companyName;

	private String customerName;

	/**
	 * Marks the default address; no constraint in this mapping limits it to one per store and
	 * type.
	 */
	private Boolean isDefault;

	private String postCode;

	private String tel;
}
