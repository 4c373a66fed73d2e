/*
 * Records one movement of a store's money: business and trade numbers, the store, the change type,
 * add or subtract, the amount and the balance before it.
 */
package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺资金明细
 */
@Entity
@Getter
@Setter
public class StoreAccountDetail extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 资金变动类型：充值 */
	public static final Integer CAPITAL_RECHARGE = 1;
	/** 资金变动类型：提现 */
	public static final Integer CAPITAL_PRESENT = 2;
	/** 资金变动类型：保证金 */
	public static final Integer CAPITAL_BOND = 3;
	/** 资金变动类型：结算 */
	public static final Integer CAPITAL_SETTLEMENT = 4;

	private String businessNo;

	/** 交易流水号 */
	private String tradeNo;

	private Integer storeId;

	private String storeName;

	private String userName;

	/**
	 * One of the CAPITAL_ constants: 1 recharge, 2 withdrawal, 3 bond, 4 settlement.
	 */
	private Integer capitalChangeType;

	/** 加或减，CalcuatorType 的名字 */
	private String calculatorType;

	private BigDecimal money;

	/** 变动前金额 */
	private BigDecimal beforeMoney;

	private String remark;

	/**
	 * No-argument constructor that JPA needs, since another constructor is declared.
	 */
	public StoreAccountDetail() {
	}

	/**
	 * Arguments follow field order; several neighbours share a type, such as the five Strings, so
	 * swapped arguments still compile.
	 */
	public StoreAccountDetail(String businessNo, String tradeNo, Integer storeId, String storeName, String userName,
			Integer capitalChangeType, String calculatorType, BigDecimal money, BigDecimal beforeMoney, String remark) {
		this.businessNo = businessNo;
		this.tradeNo = tradeNo;
		this.storeId = storeId;
		this.storeName = storeName;
		this.userName = userName;
		this.capitalChangeType = capitalChangeType;
		this.calculatorType = calculatorType;
		this.money = money;
		this.beforeMoney = beforeMoney;
		this.remark = remark;
	}
}
