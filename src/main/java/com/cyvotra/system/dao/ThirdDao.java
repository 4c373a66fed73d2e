/*
 * Data access for Third credential rows with Integer ids; it declares nothing beyond what BaseDao
 * provides.
 */
package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.Third;

public interface ThirdDao extends BaseDao<Third, Integer> {
}
