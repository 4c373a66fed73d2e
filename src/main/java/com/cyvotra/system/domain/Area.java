/*
 * An area row holding its code, display name and administrative division code under an inherited
 * Integer id.
 */
package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 地区
 */
@Entity
@Getter
@Setter
public class Area extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String areaCode;

	private String areaName;

	/** 行政区划代码 */
	private String areaDictCode;
}
