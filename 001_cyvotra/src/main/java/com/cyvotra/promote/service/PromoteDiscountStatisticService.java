package com.cyvotra.promote.service;

import com.cyvotra.common.base.service.BaseService;
import java.util.List;
import com.cyvotra.promote.domain.PromoteDiscountStatistic;

public interface PromoteDiscountStatisticService extends BaseService<PromoteDiscountStatistic, Integer> {

	List<PromoteDiscountStatistic> getList(Integer promoteId);
}
