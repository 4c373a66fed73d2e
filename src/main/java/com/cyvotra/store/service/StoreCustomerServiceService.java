/*
 * Declares base operations for a store's customer-service settings, plus lookup by store id.
 */
package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.store.domain.StoreCustomerService;

public interface StoreCustomerServiceService extends BaseService<StoreCustomerService, Integer> {

	StoreCustomerService findByStoreId(Integer storeId);
}
