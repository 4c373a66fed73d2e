/*
 * Declares ordered quantities per top-level category for a date window, either as a page or as
 * pie-chart data.
 */
package com.cyvotra.statistics.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.statistics.domain.StatisticsProductCategory;
import com.cyvotra.statistics.domain.vo.StatisticsProductCategoryVO;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface StatisticsProductCategoryService extends BaseService<StatisticsProductCategory, Integer> {

	/** 各一级分类在时间段内的下单件数及占比 */
	Page<StatisticsProductCategory> getPage(Date startTime, Date endTime, Pageable pageable);

	/**
	 * Gives the same per-category figures as getPage, unpaged, as name and value pairs for a pie
	 * chart.
	 */
	List<StatisticsProductCategoryVO> getPieData(Date startTime, Date endTime);
}
