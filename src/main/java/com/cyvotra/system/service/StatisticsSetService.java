/*
 * Contract for statistics interval settings, adding an update that takes the interval as a single
 * string.
 */
package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.system.domain.StatisticsSet;
import com.cyvotra.system.domain.dto.StatisticsSetDto;

public interface StatisticsSetService extends BaseService<StatisticsSet, Integer> {

	/** 按 id 改写区间设置，interval 拆为上下限 */
	void updateSet(StatisticsSetDto dto);
}
