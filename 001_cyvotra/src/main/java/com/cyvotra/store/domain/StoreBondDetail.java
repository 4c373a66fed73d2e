package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺保证金明细
 */
@Entity
@Getter
@Setter
public class StoreBondDetail extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private Integer storeId;

	private BigDecimal money;
}
