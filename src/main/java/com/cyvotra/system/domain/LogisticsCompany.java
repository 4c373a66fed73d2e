/*
 * A logistics company with names, an initial, a lookup code, a URL, a summary and a logo resource.
 * The isEnable flag and the inherited sort order drive LogisticsCompanyDao.findByIsEnable.
 */
package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractSortDomain;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import javax.persistence.Column;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotBlank;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 物流公司，code 为快递查询接口的快递公司编码
 */
@Entity
@Getter
@Setter
public class LogisticsCompany extends AbstractSortDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Bean validation rejects a blank Chinese name.
	 */
	@NotBlank
	private String cnName;

	private String enName;

	/** 首字母 */
	private String initialName;

	private String code;

	/**
	 * LogisticsCompanyDao.findByIsEnable matches this field against the requested value.
	 */
	private Boolean isEnable;

	private String url;

	private String summary;

	@Column(name = "logo_img_id")
	private Integer logoImgId;

	@ManyToOne
	@JoinColumn(name = "logo_img_id", insertable = false, updatable = false)
	private ResourcesSpaceData logoImgResourceData;
}
