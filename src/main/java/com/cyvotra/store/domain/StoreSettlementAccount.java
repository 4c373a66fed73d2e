/*
 * Maps one payout account of a store: type, account number and name, bank and branch, and a
 * default flag.
 */
package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺结算账户
 */
@Entity
@Getter
@Setter
public class StoreSettlementAccount extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Writes store_id; store below is read-only and is the mappedBy target of
	 * Store.storeSettlementAccountList.
	 */
	@Column(name = "store_id")
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;

	/** 账户类型，如 bank、alipay */
	private String accountType;

	private String account;

	private String accountName;

	private String bankName;

	/** 开户支行 */
	private String bankExt;

	/**
	 * No constraint in this mapping keeps one default per store.
	 */
	private Boolean isDefault;
}
