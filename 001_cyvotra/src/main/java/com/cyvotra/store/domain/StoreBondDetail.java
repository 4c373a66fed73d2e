package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;
import java.math.BigDecimal;

/**
 * 店铺为某项消费者保障服务缴纳的保证金
 */
@Entity
@Getter
@Setter
public class StoreBondDetail extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private Integer storeId;

	/** 消费者保障服务 */
	private Integer consumerServiceId;

	/** 缴纳的保证金 */
	private BigDecimal money;
}
