/*
 * Form data for a statistics interval setting. It carries the interval as a single required
 * string, in place of StatisticsSet's separate min and max fields.
 */
package com.cyvotra.system.domain.dto;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 统计区间设置的保存与编辑，interval 形如 1/5 或 3/
 */
@Getter
@Setter
public class StatisticsSetDto {

	private Integer id;

	@NotNull
	private String interval;

	private String alias;

	private Integer sortNum;

	private Integer setupType;
}
