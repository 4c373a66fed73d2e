/*
 * Declares the batch update of store scores and experience values, on top of the base statistics
 * operations.
 */
package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.store.domain.StoreStatistics;

import java.util.List;

public interface StoreStatisticsService extends BaseService<StoreStatistics, Integer> {

	/** 改各店铺的评分与经验值 */
	void updateList(List<StoreStatistics> list);
}
