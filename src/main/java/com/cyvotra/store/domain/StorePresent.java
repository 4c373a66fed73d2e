/*
 * Records a store's withdrawal request: amount, payee account, trade number, status and finish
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
 * 店铺提现
 */
@Entity
@Getter
@Setter
public class StorePresent extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 状态：待审核 */
	public static final Integer STATUS_WAIT = 0;
	/** 状态：已打款 */
	public static final Integer STATUS_DONE = 1;
	/** 状态：已拒绝 */
	public static final Integer STATUS_REFUSED = 2;

	private String presentCode;

	/**
	 * Plain column with no mapped store, so the store name and username are copied onto the
	 * record.
	 */
	private Integer storeId;

	private String storeName;

	private String storeUsername;

	private BigDecimal money;

	/** 收款账户类型 */
	private String accountTypeCode;

	private String account;

	private String accountName;

	private String tradeNo;

	/**
	 * STATUS_WAIT (0), STATUS_DONE (1) or STATUS_REFUSED (2).
	 */
	private Integer status;

	private Date finshTime;

	private String remark;
}
