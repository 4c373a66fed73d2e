/*
 * Declares reads of per-store statistics within a promote: a single row for one promote and store,
 * and a list that can be ordered and paged.
 */
package com.cyvotra.promote.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.promote.domain.PromoteStatistic;
import com.cyvotra.promote.domain.PromoteStatisticStore;

import java.util.List;

public interface PromoteStatisticStoreService extends BaseService<PromoteStatisticStore, Integer> {

	PromoteStatisticStore findOne(Integer promoteId, Integer storeId);

	/** storeId 为空时不限店铺 */
	List<PromoteStatisticStore> getList(Integer promoteId, Integer storeId, PromoteStatistic.OrderBy orderBy, Paginable paginable);
}
