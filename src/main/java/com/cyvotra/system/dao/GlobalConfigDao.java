/*
 * Data access for GlobalConfig rows with Integer ids; it declares nothing beyond what BaseDao
 * provides.
 */
package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.GlobalConfig;

public interface GlobalConfigDao extends BaseDao<GlobalConfig, Integer> {
}
