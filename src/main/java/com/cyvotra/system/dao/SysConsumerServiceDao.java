/*
 * Data access for SysConsumerService rows with Integer ids; it declares nothing beyond what
 * BaseDao provides.
 */
package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.SysConsumerService;

public interface SysConsumerServiceDao extends BaseDao<SysConsumerService, Integer> {
}
