package com.cyvotra.promote.service;

import com.cyvotra.common.base.service.BaseService;
import java.util.List;
import com.cyvotra.promote.domain.CouponStatistic;

public interface CouponStatisticService extends BaseService<CouponStatistic, Integer> {

	List<CouponStatistic> getList(Integer promoteId);
}
