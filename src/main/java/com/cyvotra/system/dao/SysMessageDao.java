/*
 * Data access for SysMessage rows with Integer ids; it declares nothing beyond what BaseDao
 * provides.
 */
package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.SysMessage;

public interface SysMessageDao extends BaseDao<SysMessage, Integer> {
}
