/*
 * Data access for PenelLayout rows with Integer ids; it declares nothing beyond what BaseDao
 * provides.
 */
package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.PenelLayout;

public interface PenelLayoutDao extends BaseDao<PenelLayout, Integer> {
}
