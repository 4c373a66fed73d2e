/*
 * Data access for IndexNavi entries with Integer ids; it declares nothing beyond what BaseDao
 * provides.
 */
package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.IndexNavi;

public interface IndexNaviDao extends BaseDao<IndexNavi, Integer> {
}
