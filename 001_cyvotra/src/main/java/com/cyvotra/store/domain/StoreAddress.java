package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺地址（发货、退货）
 */
@Entity
@Getter
@Setter
public class StoreAddress extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private Integer storeId;

	private String customerName;

	private String tel;

	private String provinceName;

	private String cityName;

	private String areaName;

	private String address;
}
