/*
 * Repository interface for DynamicRecord entities keyed by Integer ids, adding nothing to BaseDao.
 */
package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.DynamicRecord;

public interface DynamicRecordDao extends BaseDao<DynamicRecord, Integer> {
}
