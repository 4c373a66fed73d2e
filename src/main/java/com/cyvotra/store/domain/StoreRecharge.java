/*
 * Records a store's top-up: business number, amount, payment type, status, trade number and finish
 * time.
 */
package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺充值
 */
@Entity
@Getter
@Setter
public class StoreRecharge extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 状态：未支付 */
	public static final Integer STATUS_UNPAID = 0;
	/** 状态：已支付 */
	public static final Integer STATUS_PAID = 1;

	/**
	 * Looked up by StoreRechargeDao.findFirstByBusinessNo.
	 */
	private String businessNo;

	private Integer storeId;

	/** 充值账户（店铺名） */
	private String account;

	private BigDecimal money;

	private String payTypeCode;

	/**
	 * STATUS_UNPAID (0) or STATUS_PAID (1).
	 */
	private Integer status;

	private String tradeNo;

	private Date finishTime;
}
