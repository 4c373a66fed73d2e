/*
 * Data access for SystemMessage status rows with Integer ids; it declares nothing beyond what
 * BaseDao provides.
 */
package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.SystemMessage;

public interface SystemMessageDao extends BaseDao<SystemMessage, Integer> {
}
