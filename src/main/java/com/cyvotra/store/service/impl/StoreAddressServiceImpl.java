/*
 * Queries store addresses through the generic list method with equality filters on store, address
 * type and default flag. findDefault reuses findList without paging.
 */
package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.store.domain.StoreAddress;
import com.cyvotra.store.service.StoreAddressService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class StoreAddressServiceImpl extends BaseServiceImpl<StoreAddress, Integer> implements StoreAddressService {

	@Override
	public StoreAddress findDefault(Integer storeId, Integer addressType, boolean isDefault) {
		List<StoreAddress> list = findList(storeId, addressType, isDefault, null);
		// An empty result gives null. When several addresses match, the first row of the query
		// order is returned.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<StoreAddress> findList(Integer storeId, Integer addressType, Boolean isDefault, Paginable paginable) {
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_storeId", new String[] { String.valueOf(storeId) });
		params.put("EQ_addressType", new String[] { addressType == null ? null : addressType.toString() });
		// A null isDefault puts a null value, which the interface treats as matching addresses
		// whether or not they are default. findDefault always passes a concrete flag.
		params.put("EQ_isDefault", new String[] { isDefault == null ? null : isDefault.toString() });
		return getList(params, paginable, false);
	}
}
