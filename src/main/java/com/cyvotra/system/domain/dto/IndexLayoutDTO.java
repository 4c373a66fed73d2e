/*
 * Form data for saving a home-page floor. It mirrors the IndexLayout fields plus the sort order
 * and the product and brand id lists, and copyTo moves them onto an entity.
 */
package com.cyvotra.system.domain.dto;

import com.cyvotra.system.domain.IndexLayout;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 首页楼层的保存与编辑：楼层字段加上楼层的商品、品牌
 */
@Getter
@Setter
public class IndexLayoutDTO {

	private Integer id;

	private String floorName;

	private String subtitle;

	private String themeColor;

	private Integer layoutType;

	private Boolean isShow;

	private Integer adId;

	private String categoryData;

	private String remark;

	private Integer sortNum;

	private List<Integer> productIds;

	private List<Integer> brandIds;

	/** 写入楼层 */
	public IndexLayout copyTo(IndexLayout layout) {
		// Copies every field except id, so the caller decides which entity gets updated. Null
		// values overwrite existing ones, and the id lists are assigned by reference, not copied.
		layout.setFloorName(floorName);
		layout.setSubtitle(subtitle);
		layout.setThemeColor(themeColor);
		layout.setLayoutType(layoutType);
		layout.setIsShow(isShow);
		layout.setAdId(adId);
		layout.setCategoryData(categoryData);
		layout.setRemark(remark);
		layout.setSortNum(sortNum);
		layout.setProductIds(productIds);
		layout.setBrandIds(brandIds);
		return layout;
	}
}
