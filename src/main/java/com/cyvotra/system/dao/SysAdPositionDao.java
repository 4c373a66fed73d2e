/*
 * Data access for SysAdPosition rows with Integer ids; it declares nothing beyond what BaseDao
 * provides.
 */
package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.SysAdPosition;

public interface SysAdPositionDao extends BaseDao<SysAdPosition, Integer> {
}
