/*
 * Updates one statistics interval setting, parsing a "min/max" string into its two bounds and
 * copying the alias, sort number and setup type.
 */
package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.system.domain.StatisticsSet;
import com.cyvotra.system.domain.dto.StatisticsSetDto;
import com.cyvotra.system.service.StatisticsSetService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StatisticsSetServiceImpl extends BaseServiceImpl<StatisticsSet, Integer> implements StatisticsSetService {

	@Override
	@Transactional
	public void updateSet(StatisticsSetDto dto) {
		StatisticsSet set = findById(dto.getId());
		String interval = dto.getInterval();
		// Text after the first slash is the upper bound: "10/50" gives min 10 and max 50, while
		// "10/" gives max null for an open interval.
		String max = interval.substring(interval.indexOf('/') + 1);
		// Without a slash indexOf returns -1 and substring throws; a non-numeric lower bound
		// throws NumberFormatException.
		set.setIntervalMin(Integer.valueOf(interval.substring(0, interval.indexOf('/'))));
		set.setIntervalMax(StringUtils.isBlank(max) ? null : Integer.valueOf(max));
		set.setAlias(dto.getAlias());
		set.setSortNum(dto.getSortNum());
		set.setSetupType(dto.getSetupType());
		update(set);
	}
}
