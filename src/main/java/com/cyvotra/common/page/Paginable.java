/*
 * A paging contract: an offset, a limit and a sort that can be replaced after construction.
 */
package com.cyvotra.common.page;

import org.springframework.data.domain.Sort;

/**
 * 列表查询的分页与排序
 */
public interface Paginable {

	/** 跳过的记录数 */
	int getFirstResult();

	/** 最多返回的记录数，小于等于0为不限 */
	int getMaxResults();

	Sort getSort();

	void setSort(Sort sort);
}
