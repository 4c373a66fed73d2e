/*
 * Maps a store's customer service times for pre-sale, after-sale and working hours.
 */
package com.cyvotra.store.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺客服时间
 */
@Entity
@Getter
@Setter
public class StoreCustomerService extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Here the association itself writes store_id, so the store must be set before insert;
	 * updatable=false fixes it afterwards and serialize=false keeps it out of JSON.
	 */
	@ManyToOne
	@JoinColumn(name = "store_id", updatable = false)
	@JSONField(serialize = false)
	private Store store;

	/** 售前 */
	private String salePre;

	/** 售后 */
	private String saleAfter;

	/** 工作时间 */
	private String workRange;
}
