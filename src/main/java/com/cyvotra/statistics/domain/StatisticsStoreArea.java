/*
 * Holds a region's code and name, its store count and that count's share of all stores, with
 * Lombok-generated accessors.
 */
package com.cyvotra.statistics.domain;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * 地域的店铺数
 */
@Getter
@Setter
public class StatisticsStoreArea {

	private String areaCode;

	private String areaName;

	private Long storeNum;

	/** 占店铺总数的比例 */
	private BigDecimal storePrecent;
}
