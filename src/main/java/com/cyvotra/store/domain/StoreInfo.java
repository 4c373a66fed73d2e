/*
 * Maps a store's entry details: company, address, legal person, ID card and business licence
 * numbers.
 */
package com.cyvotra.store.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;
import javax.persistence.OneToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺入驻资料
 */
@Entity
@Getter
@Setter
public class StoreInfo extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Inverse side: Store.storeInfo owns the store_info_id column, so setting store here alone
	 * does not link the two.
	 */
	@OneToOne(mappedBy = "storeInfo")
	@JSONField(serialize = false)
	private Store store;

	private String companyName;

	private String address;

	/** 法人 */
	private String legalPerson;

	/** 身份证号 */
	private String idCard;

	/** 营业执照号 */
	private String blNo;
}
