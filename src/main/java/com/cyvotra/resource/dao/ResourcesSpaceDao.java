/*
 * Data access for ResourcesSpace folders with Integer ids, inheriting everything from BaseDao.
 */
package com.cyvotra.resource.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.resource.domain.ResourcesSpace;

public interface ResourcesSpaceDao extends BaseDao<ResourcesSpace, Integer> {
}
