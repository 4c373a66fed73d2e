/*
 * Lists a promotion's daily statistics rows, filtered by promotion id and a statisticDate range
 * and sorted by the given order. The filters are gathered as string-array parameters and passed to
 * the inherited list query, together with a sort built from the paging object and the order.
 */
package com.cyvotra.promote.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.promote.domain.PromoteStatistic;
import com.cyvotra.promote.domain.PromoteStatisticDay;
import com.cyvotra.promote.service.PromoteStatisticDayService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.springframework.stereotype.Service;

@Service
public class PromoteStatisticDayServiceImpl extends BaseServiceImpl<PromoteStatisticDay, Integer>
		implements PromoteStatisticDayService {

	@Override
	public List<PromoteStatisticDay> getList(Integer promoteId, Date beginDate, Date endDate,
			PromoteStatistic.OrderBy orderBy, Paginable paginable) {
		Map<String, String[]> params = new HashMap<>();
		CouponServiceImpl.put(params, "EQ_promoteId", promoteId);
		// Both bounds are inclusive (GTE and LTE) and are written as yyyy-MM-dd HH:mm:ss text only
		// when present, so a null date reaches put as null rather than being formatted.
		CouponServiceImpl.put(params, "GTE_statisticDate",
				beginDate == null ? null : DateFormatUtils.format(beginDate, "yyyy-MM-dd HH:mm:ss"));
		CouponServiceImpl.put(params, "LTE_statisticDate",
				endDate == null ? null : DateFormatUtils.format(endDate, "yyyy-MM-dd HH:mm:ss"));
		return getList(params, PromoteProductStatisticServiceImpl.sorted(paginable, orderBy), false);
	}
}
