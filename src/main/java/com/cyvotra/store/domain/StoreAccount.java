/*
 * Maps a store's money account, sharing its id with the store so the store is joined by primary
 * key.
 */
package com.cyvotra.store.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.OneToOne;
import javax.persistence.PrimaryKeyJoinColumn;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺资金账户，id 与店铺 id 相同
 */
@Entity
@Getter
@Setter
public class StoreAccount extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	@OneToOne
	@PrimaryKeyJoinColumn
	private Store store;

	/** 可用余额 */
	private BigDecimal balance;

	/** 冻结金额（提现中） */
	private BigDecimal frozenMoney;

	/** 保证金 */
	private BigDecimal bondMoney;

	/** 支付密码（BCrypt） */
	@JSONField(serialize = false)
	private String payPassword;
}
