/*
 * Repository for daily promotion statistics, with no queries beyond BaseDao.
 */
package com.cyvotra.promote.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.promote.domain.PromoteStatisticDay;

public interface PromoteStatisticDayDao extends BaseDao<PromoteStatisticDay, Integer> {
}
