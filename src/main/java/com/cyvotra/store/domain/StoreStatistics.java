/*
 * Maps a store's rating, with service, delivery and description scores plus experience, keyed by
 * the store's id.
 */
package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.OneToOne;
import javax.persistence.PrimaryKeyJoinColumn;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺评分，id 与店铺 id 相同
 */
@Entity
@Getter
@Setter
public class StoreStatistics extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Joined by primary key, so the row id is the store id; StoreStatisticsDao.createFor inserts
	 * rows that way.
	 */
	@OneToOne
	@PrimaryKeyJoinColumn
	private Store store;

	/** 服务评分 */
	private BigDecimal service;

	/** 物流评分 */
	private BigDecimal express;

	/** 描述相符评分 */
	private BigDecimal matchV;

	/** 经验值 */
	private Integer exp;
}
