/*
 * Data access for MessageTpl rows with Integer ids; it declares nothing beyond what BaseDao
 * provides.
 */
package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.MessageTpl;

public interface MessageTplDao extends BaseDao<MessageTpl, Integer> {
}
