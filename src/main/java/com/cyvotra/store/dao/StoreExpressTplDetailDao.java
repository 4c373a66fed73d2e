/*
 * Repository interface for StoreExpressTplDetail entities keyed by Integer ids, with nothing
 * beyond BaseDao.
 */
package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreExpressTplDetail;

public interface StoreExpressTplDetailDao extends BaseDao<StoreExpressTplDetail, Integer> {
}
