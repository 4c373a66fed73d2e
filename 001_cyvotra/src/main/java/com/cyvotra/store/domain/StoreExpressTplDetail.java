package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 运费模板的一条计费规则
 */
@Entity
@Getter
@Setter
public class StoreExpressTplDetail extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 运送方式 */
	private Integer deliveryWay;

	/** 适用地区id，逗号分隔 */
	private String districtidList;

	private BigDecimal firstPrice;

	private Integer firstNum;

	private BigDecimal addPrice;

	private Integer addNum;

	private Boolean isDefault;
}
