/*
 * Reads per-product promote statistics. Both public reads build the same equality filter map from
 * the ids that are non-null, and apply an optional ordering. getPage hands that ordering to Spring
 * Data through a PageRequest. getList sets it on the paging request instead. The static sorted
 * helper is package-visible.
 */
package com.cyvotra.promote.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.page.PaginableRequest;
import com.cyvotra.promote.domain.PromoteProductStatistic;
import com.cyvotra.promote.domain.PromoteStatistic;
import com.cyvotra.promote.service.PromoteProductStatisticService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class PromoteProductStatisticServiceImpl extends BaseServiceImpl<PromoteProductStatistic, Integer>
		implements PromoteProductStatisticService {

	@Override
	public Page<PromoteProductStatistic> getPage(Integer promoteId, Integer storeId, PromoteStatistic.OrderBy orderBy,
			Pageable pageable) {
		// A given ordering replaces the sort of pageable but keeps its page number and page size;
		// with a null ordering, pageable is passed unchanged.
		if (orderBy != null) {
			pageable = PageRequest.of(pageable.getPageNumber(), pageable.getPageSize(), orderBy.getSort());
		}
		// The product filter is left null, so the page covers every product of the given store and
		// promote.
		return getPage(params(storeId, promoteId, null), pageable, false);
	}

	@Override
	public List<PromoteProductStatistic> getList(Integer storeId, Integer promoteId, Integer productId,
			PromoteStatistic.OrderBy orderBy, Paginable paginable) {
		return getList(params(storeId, promoteId, productId), sorted(paginable, orderBy), false);
	}

	private Map<String, String[]> params(Integer storeId, Integer promoteId, Integer productId) {
		// Only the ids that are non-null become filters; for example storeId 7 with both other ids
		// null filters on the store alone.
		Map<String, String[]> params = new HashMap<>();
		CouponServiceImpl.put(params, "EQ_storeId", storeId);
		CouponServiceImpl.put(params, "EQ_promoteId", promoteId);
		CouponServiceImpl.put(params, "EQ_productId", productId);
		return params;
	}

	/** orderBy 不为空时按它排序 */
	static Paginable sorted(Paginable paginable, PromoteStatistic.OrderBy orderBy) {
		// A null paginable is replaced by a fresh PaginableRequest. A supplied one is changed in
		// place, so the caller's object carries the new sort afterwards.
		Paginable result = paginable == null ? new PaginableRequest() : paginable;
		if (orderBy != null) {
			result.setSort(orderBy.getSort());
		}
		return result;
	}
}
