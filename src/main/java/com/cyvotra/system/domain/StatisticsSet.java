/*
 * A statistics interval of one setup type, running from intervalMin to intervalMax with a display
 * alias and ordered by the inherited sort value.
 */
package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractSortDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 统计区间设置，intervalMax 为空表示不设上限
 */
@Entity
@Getter
@Setter
public class StatisticsSet extends AbstractSortDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 设置类型 */
	private Integer setupType;

	private Integer intervalMin;

	private Integer intervalMax;

	private String alias;
}
