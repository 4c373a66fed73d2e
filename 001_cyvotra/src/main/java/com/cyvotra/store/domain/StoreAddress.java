package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺地址
 */
@Entity
@Getter
@Setter
public class StoreAddress extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private Integer storeId;

	private String provinceCode;

	private String provinceName;
}
