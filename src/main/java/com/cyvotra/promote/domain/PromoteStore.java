/*
 * JPA entity recording when a store's service for one promotion type ends; the repository returns
 * the first row for a store and type.
 */
package com.cyvotra.promote.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.store.domain.Store;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺开通的推广服务，每店每种活动类型一行
 */
@Entity
@Getter
@Setter
public class PromoteStore extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Together with storeId, this forms the key of the repository lookup.
	 */
	private Short promoteType;

	@Column(name = "store_id")
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;

	/** 服务到期时间 */
	private Date serviceEndTime;
}
