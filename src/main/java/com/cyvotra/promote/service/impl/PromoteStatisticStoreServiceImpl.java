/*
 * Reads per-store promotion statistics, either as a single row or as a sorted list. Both lookups
 * filter on the same promoteId and storeId equality pair, so they always match the same rows.
 */
package com.cyvotra.promote.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.promote.domain.PromoteStatistic;
import com.cyvotra.promote.domain.PromoteStatisticStore;
import com.cyvotra.promote.service.PromoteStatisticStoreService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class PromoteStatisticStoreServiceImpl extends BaseServiceImpl<PromoteStatisticStore, Integer>
		implements PromoteStatisticStoreService {

	@Override
	public PromoteStatisticStore findOne(Integer promoteId, Integer storeId) {
		return findOne(params(promoteId, storeId), false);
	}

	@Override
	public List<PromoteStatisticStore> getList(Integer promoteId, Integer storeId, PromoteStatistic.OrderBy orderBy,
			Paginable paginable) {
		return getList(params(promoteId, storeId), PromoteProductStatisticServiceImpl.sorted(paginable, orderBy), false);
	}

	/**
	 * Builds the equality filters that both findOne and getList use, so a key changed here changes
	 * both lookups at once and keeps them consistent.
	 */
	private Map<String, String[]> params(Integer promoteId, Integer storeId) {
		Map<String, String[]> params = new HashMap<>();
		CouponServiceImpl.put(params, "EQ_promoteId", promoteId);
		CouponServiceImpl.put(params, "EQ_storeId", storeId);
		return params;
	}
}
