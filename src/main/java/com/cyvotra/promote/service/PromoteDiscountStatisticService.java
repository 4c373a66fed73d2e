/*
 * Declares the service over per-discount-tier statistics, adding a lookup of all statistic rows
 * that belong to one promote id.
 */
package com.cyvotra.promote.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.promote.domain.PromoteDiscountStatistic;

import java.util.List;

public interface PromoteDiscountStatisticService extends BaseService<PromoteDiscountStatistic, Integer> {

	List<PromoteDiscountStatistic> getList(Integer promoteId);
}
