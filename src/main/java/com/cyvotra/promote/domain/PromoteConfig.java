/*
 * JPA entity storing one promotion service's name and monthly price, keyed by promotion type, with
 * the price held as a float rather than a decimal.
 */
package com.cyvotra.promote.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 推广服务的月价，每种活动类型一行
 */
@Entity
@Getter
@Setter
public class PromoteConfig extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private Short promoteType;

	/** 服务名 */
	private String name;

	/** 一个月的价格 */
	private Float price;
}
