/*
 * Checks ad position codes for uniqueness, and builds a map from each position code to its ads,
 * optionally limited to enabled positions and shown ads.
 */
package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.system.domain.SysAd;
import com.cyvotra.system.domain.SysAdPosition;
import com.cyvotra.system.service.SysAdPositionService;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class SysAdPositionServiceImpl extends BaseServiceImpl<SysAdPosition, Integer> implements SysAdPositionService {

	@Override
	public Boolean validPositionCode(String positionCode, Integer id) {
		SysAdPosition position = findOne(
				Collections.singletonMap("EQ_positionCode_String", new String[] { positionCode }), false);
		// For a new position pass a null id, so any existing holder of the code gives false; when
		// editing, the position's own code still counts as free.
		return position == null || position.getId().equals(id);
	}

	@Override
	public Map<String, List<SysAd>> getGroupMapByParam(boolean enabled) {
		Map<String, String[]> params = new HashMap<>();
		if (enabled) {
			// Without this filter every position is listed, enabled or not.
			params.put("EQ_isEnable_Boolean", new String[] { "true" });
		}
		Map<String, List<SysAd>> group = new LinkedHashMap<>();
		// Map order follows getList's result order; a repeated position code would replace the
		// earlier entry.
		for (SysAdPosition position : getList(params, null, true)) {
			// Deleted ads are dropped in both modes; the shown filter applies only when enabled is
			// true.
			group.put(position.getPositionCode(), position.getSysAds().stream()
					.filter(ad -> !enabled || Boolean.TRUE.equals(ad.getIsShow()))
					.filter(ad -> !Boolean.TRUE.equals(ad.getHasDeleted())).collect(Collectors.toList()));
		}
		return group;
	}
}
