/*
 * Pairs a category name with its store count; Lombok generates the accessors.
 */
package com.cyvotra.statistics.domain;

import lombok.Getter;
import lombok.Setter;

/**
 * 一级分类的店铺数
 */
@Getter
@Setter
public class StatisticsStoreCategory {

	private String categoryName;

	private Integer storeNum;
}
