/*
 * Declares reads of per-product promote statistics. One read returns a Spring Data page filtered
 * by promote and store. The other returns a list that can also filter by product. Both take an
 * optional ordering.
 */
package com.cyvotra.promote.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.promote.domain.PromoteProductStatistic;
import com.cyvotra.promote.domain.PromoteStatistic;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface PromoteProductStatisticService extends BaseService<PromoteProductStatistic, Integer> {

	Page<PromoteProductStatistic> getPage(Integer promoteId, Integer storeId, PromoteStatistic.OrderBy orderBy, Pageable pageable);

	/** 条件为空时不限 */
	List<PromoteProductStatistic> getList(Integer storeId, Integer promoteId, Integer productId, PromoteStatistic.OrderBy orderBy,
			Paginable paginable);
}
