/*
 * A home-page floor: display settings, an optional linked ad, category data kept as free-form JSON
 * text, and lists of product and brand ids stored in element-collection tables. Ordering comes
 * from the inherited sort base class.
 */
package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractSortDomain;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 首页楼层布局
 */
@Entity
@Getter
@Setter
public class IndexLayout extends AbstractSortDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String floorName;

	private String subtitle;

	private String themeColor;

	private Integer layoutType;

	@Column(name = "is_show")
	private Boolean isShow;

	/** 楼层广告 */
	@Column(name = "ad_id")
	private Integer adId;

	/**
	 * Read-only view of ad_id; change the floor's ad through adId.
	 */
	@ManyToOne
	@JoinColumn(name = "ad_id", insertable = false, updatable = false)
	private SysAd advertisement;

	/** 楼层的分类数据（前端给的 JSON） */
	@Lob
	private String categoryData;

	private String remark;

	/** 楼层商品 */
	@ElementCollection
	private List<Integer> productIds;

	/** 楼层品牌 */
	@ElementCollection
	private List<Integer> brandIds;
}
