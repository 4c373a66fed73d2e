package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺为开通消费者保障服务缴纳的保证金
 */
@Entity
@Getter
@Setter
public class StoreBondDetail extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 状态：待支付 */
	public static final Short STATUS_UNPAID = 0;
	/** 状态：已缴纳 */
	public static final Short STATUS_PAID = 1;

	private Integer storeId;

	private Integer consumerServiceId;

	private BigDecimal money;

	private Short status;

	private String businessNo;

	private String payTypeCode;
}
