/*
 * Data access for SystemMessagePush rows with Integer ids; it declares nothing beyond what BaseDao
 * provides.
 */
package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.SystemMessagePush;

public interface SystemMessagePushDao extends BaseDao<SystemMessagePush, Integer> {
}
