package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractSortDomain;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 品牌，店铺可申请新品牌
 */
@Entity
@Getter
@Setter
public class Brand extends AbstractSortDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 状态：待审核 */
	public static final Short STATUS_AUDIT = 0;
	/** 状态：审核通过 */
	public static final Short STATUS_PASS = 1;
	/** 状态：未提交 */
	public static final Short STATUS_UNCOMMITTED = 2;

	private String name;

	private String enName;

	/** 首字母 */
	private String initials;

	private String url;

	private String profile;

	private Short status;

	private String remark;

	/** logo 的资源 id */
	@Column(name = "logo")
	private Integer logo;

	@ManyToOne
	@JoinColumn(name = "logo", insertable = false, updatable = false)
	private ResourcesSpaceData resourcesSpaceData;

	@Column(name = "is_show")
	private Boolean show;

	/** 申请的店铺，平台品牌为空 */
	@Column(updatable = false)
	private Integer storeId;
}
