/*
 * JPA entity for a visit to a store page that extends StatisticsFlux, so polymorphic queries over
 * StatisticsFlux also return these rows unless they filter by type.
 */
package com.cyvotra.statistics.domain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺页面（店铺首页、商品页）的访问记录，也计入平台访问
 */
@Entity
@Getter
@Setter
public class StatisticsStoreFlux extends StatisticsFlux {

	private static final long serialVersionUID = 1L;

	private Integer storeId;

	/** 商品页的商品 */
	private Integer productId;
}
