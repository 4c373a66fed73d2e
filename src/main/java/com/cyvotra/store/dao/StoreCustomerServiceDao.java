/*
 * Repository interface for StoreCustomerService entities with Integer ids and no extra methods.
 */
package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreCustomerService;

public interface StoreCustomerServiceDao extends BaseDao<StoreCustomerService, Integer> {
}
