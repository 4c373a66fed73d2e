package com.cyvotra.statistics.domain.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * 分类饼图数据
 */
@Getter
@Setter
public class StatisticsProductCategoryVO {

	/** 分类名称 */
	private String name;

	/** 下单件数 */
	private Long value;
}
