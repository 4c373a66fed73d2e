/*
 * Filled from a Brand by ProductCategoryNaviServiceImpl.getInfo, where sortNum is the brand's
 * 1-based position in the list.
 */
package com.cyvotra.product.domain.vo;

import com.cyvotra.resource.domain.ResourcesSpaceData;

import lombok.Getter;
import lombok.Setter;

/**
 * 导航栏目中的品牌及其顺序
 */
@Getter
@Setter
public class SortBrandVO {

	private Integer id;

	private String name;

	private String url;

	private ResourcesSpaceData resourcesSpaceData;

	private Integer sortNum;
}
