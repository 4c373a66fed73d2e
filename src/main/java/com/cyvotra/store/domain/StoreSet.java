/*
 * Maps a store's settings: introduction, keywords and description, contact details and the home
 * banner image id.
 */
package com.cyvotra.store.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺设置
 */
@Entity
@Getter
@Setter
public class StoreSet extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Owning side: this row's store_id column links it to the store; serialize=false keeps the
	 * store out of JSON output.
	 */
	@OneToOne
	@JoinColumn(name = "store_id")
	@JSONField(serialize = false)
	private Store store;

	/** 店铺简介 */
	private String storeIntroduce;

	private String keywords;

	private String description;

	private String qq;

	private String wechat;

	private String tel;

	/** 店铺首页横幅图 */
	private Integer bannerId;
}
