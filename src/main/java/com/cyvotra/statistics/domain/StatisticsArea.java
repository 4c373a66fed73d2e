/*
 * Persists page views and unique visitors for each area, identified by an area code and a display
 * name.
 */
package com.cyvotra.statistics.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 地域访问统计
 */
@Entity
@Getter
@Setter
public class StatisticsArea extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String areaCode;

	private String areaName;

	/** 浏览量 */
	private Long pv;

	/** 访客数 */
	private Long uv;
}
