/*
 * Data access for ResourcesSpaceData file records with Integer ids, inheriting everything from
 * BaseDao.
 */
package com.cyvotra.resource.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.resource.domain.ResourcesSpaceData;

public interface ResourcesSpaceDataDao extends BaseDao<ResourcesSpaceData, Integer> {
}
