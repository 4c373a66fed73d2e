/*
 * Looks up the customer-service settings of a store through a direct JPA query, adding that lookup
 * to the generic base-service operations.
 */
package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.store.domain.StoreCustomerService;
import com.cyvotra.store.service.StoreCustomerServiceService;

import org.springframework.stereotype.Service;

@Service
public class StoreCustomerServiceServiceImpl extends BaseServiceImpl<StoreCustomerService, Integer>
		implements StoreCustomerServiceService {

	@Override
	public StoreCustomerService findByStoreId(Integer storeId) {
		// Taking the first row means no match yields null and any extra rows are ignored, instead
		// of the exceptions a single-result query would throw.
		return em.createQuery("SELECT c FROM StoreCustomerService c WHERE c.store.id = :storeId",
				StoreCustomerService.class).setParameter("storeId", storeId).getResultList().stream().findFirst()
				.orElse(null);
	}
}
