package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.store.domain.StoreLog;
import com.cyvotra.store.service.StoreLogService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StoreLogServiceImpl extends BaseServiceImpl<StoreLog, Integer> implements StoreLogService {

	@Override
	@Transactional
	public void saveStoreLog(StoreLog log) {
		save(log);
	}
}
