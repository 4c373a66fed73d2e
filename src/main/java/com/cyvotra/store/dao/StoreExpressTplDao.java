/*
 * Repository interface for StoreExpressTpl entities with Integer ids and no extra methods.
 */
package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreExpressTpl;

public interface StoreExpressTplDao extends BaseDao<StoreExpressTpl, Integer> {
}
