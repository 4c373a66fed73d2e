/*
 * Request body for reordering: each item holds an entity id, its new sortNum and an optional new
 * parentId.
 */
package com.cyvotra.common.base.domain;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 排序：每项为 id 与新的排序号，树形实体可带新的父级
 */
@Getter
@Setter
public class SortDto {

	private List<Item> items;

	@Getter
	@Setter
	public static class Item {
		private Integer id;
		private Integer sortNum;
		private Integer parentId;
	}
}
