/*
 * Maps a brand with sort order support from AbstractSortDomain. Status codes follow the class
 * comment but are not enforced here. storeId is set on insert and never changed by an update.
 */
package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractSortDomain;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

/**
 * 品牌。状态：0 草稿，1 新增待审核，2 新增已审核，3 新增审核未通过，4 创建完成，5 更新待审核，6 更新已审核，7 更新审核未通过
 */
@Entity
@Getter
@Setter
public class Brand extends AbstractSortDomain<Integer> {

	private static final long serialVersionUID = 1L;

	@NotBlank
	private String name;

	private String enName;

	/** 首字母 */
	@NotBlank
	private String initials;

	/** logo 资源id */
	private Integer logo;

	/**
	 * The Java name is show, but the column is is_show.
	 */
	@Column(name = "is_show")
	private Boolean show;

	private String url;

	private String profile;

	/**
	 * Holds one of the codes 0 to 7 from the class comment. Nothing in this entity checks the
	 * value.
	 */
	private Short status;

	/** 审核意见 */
	private String remark;

	/**
	 * Links to a resource record, separate from the logo id above.
	 */
	@ManyToOne
	private ResourcesSpaceData resourcesSpaceData;

	/** 申请的店铺，平台品牌为空 */
	@Column(updatable = false)
	private Integer storeId;
}
