package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.store.domain.StoreCustomerService;
import com.cyvotra.store.service.StoreCustomerServiceService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class StoreCustomerServiceServiceImpl extends BaseServiceImpl<StoreCustomerService, Integer>
		implements StoreCustomerServiceService {

	@Override
	public StoreCustomerService findByStoreId(Integer storeId) {
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_store.id", new String[] { storeId.toString() });
		return findOne(params, false);
	}
}
