/*
 * Data access for IndexLayout floors with Integer ids; it declares nothing beyond what BaseDao
 * provides.
 */
package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.IndexLayout;

public interface IndexLayoutDao extends BaseDao<IndexLayout, Integer> {
}
