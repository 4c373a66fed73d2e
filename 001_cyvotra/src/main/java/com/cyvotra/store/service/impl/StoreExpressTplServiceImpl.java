package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.store.domain.StoreExpressTpl;
import com.cyvotra.store.service.StoreExpressTplService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class StoreExpressTplServiceImpl extends BaseServiceImpl<StoreExpressTpl, Integer>
		implements StoreExpressTplService {

	@Override
	public List<StoreExpressTpl> findByStore(Integer storeId) {
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_storeId", new String[] { String.valueOf(storeId) });
		return getList(params, null, false);
	}
}
