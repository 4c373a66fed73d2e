/*
 * Data access for MessageTplDetails rows with Integer ids; it declares nothing beyond what BaseDao
 * provides.
 */
package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.MessageTplDetails;

public interface MessageTplDetailsDao extends BaseDao<MessageTplDetails, Integer> {
}
