/*
 * Declares the service over a promote's overall statistic rows; it adds nothing to the base
 * service.
 */
package com.cyvotra.promote.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.promote.domain.PromoteStatistic;

public interface PromoteStatisticService extends BaseService<PromoteStatistic, Integer> {
}
