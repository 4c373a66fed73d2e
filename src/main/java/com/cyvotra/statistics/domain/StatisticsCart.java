/*
 * Persists add-to-cart events; besides the inherited id, it stores only the number of items added.
 */
package com.cyvotra.statistics.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 加购记录，由商城前台写入，一次加入购物车一行，createTime 为加购时间
 */
@Entity
@Getter
@Setter
public class StatisticsCart extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 加购件数 */
	private Integer productCount;
}
