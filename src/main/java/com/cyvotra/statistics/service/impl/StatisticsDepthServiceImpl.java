/*
 * Buckets visit sessions by the number of visit records in each, and returns one entry per bucket
 * with its label, session count and share of all sessions.
 */
package com.cyvotra.statistics.service.impl;

import com.cyvotra.statistics.domain.StatisticsFlux;
import com.cyvotra.statistics.service.StatisticsDepthService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StatisticsDepthServiceImpl implements StatisticsDepthService {

	/** 深度分段的下限，最后一段不设上限 */
	private static final int[] DEPTHS = { 1, 2, 3, 4, 5, 6, 11 };

	@Autowired
	private StatisticsQuery query;

	@Override
	public Object getVisitDepth(Date startTime, Date endTime) {
		// Counts visit records per sessionId; the resulting collection holds one count per
		// session, and its size is the session total used as the share denominator.
		Collection<Long> pages = query.visitList(null, startTime, endTime).stream()
				.collect(Collectors.groupingBy(StatisticsFlux::getSessionId, Collectors.counting())).values();
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = 0; i < DEPTHS.length; i++) {
			int low = DEPTHS[i];
			// Each bucket ends one below the next bound, and the last bucket is open, so the
			// bounds give 1, 2, 3, 4, 5, 6-10 and 11+.
			int high = i + 1 < DEPTHS.length ? DEPTHS[i + 1] - 1 : Integer.MAX_VALUE;
			long num = pages.stream().filter(n -> n >= low && n <= high).count();
			Map<String, Object> map = new LinkedHashMap<>();
			// A single-value bucket is labelled by its number, the open last bucket with a
			// trailing plus, and the rest as a low-high range.
			map.put("depth", low == high ? String.valueOf(low) : high == Integer.MAX_VALUE ? low + "+" : low + "-" + high);
			map.put("num", num);
			map.put("precent", StatisticsQuery.rate(num, pages.size()));
			list.add(map);
		}
		return list;
	}
}
