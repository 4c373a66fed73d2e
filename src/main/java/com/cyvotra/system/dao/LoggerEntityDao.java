/*
 * Data access for LoggerEntity records with Integer ids; it declares nothing beyond what BaseDao
 * provides.
 */
package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.LoggerEntity;

public interface LoggerEntityDao extends BaseDao<LoggerEntity, Integer> {
}
