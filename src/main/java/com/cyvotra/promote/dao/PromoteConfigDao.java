/*
 * Repository for service monthly prices, with no queries beyond those inherited from BaseDao.
 */
package com.cyvotra.promote.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.promote.domain.PromoteConfig;

public interface PromoteConfigDao extends BaseDao<PromoteConfig, Integer> {
}
