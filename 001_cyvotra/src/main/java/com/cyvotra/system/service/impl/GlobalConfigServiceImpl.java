package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.system.domain.GlobalConfig;
import com.cyvotra.system.service.GlobalConfigService;

import org.springframework.stereotype.Service;

@Service
public class GlobalConfigServiceImpl extends BaseServiceImpl<GlobalConfig, Integer> implements GlobalConfigService {

	@Override
	public GlobalConfig get() {
		return findById(1);
	}
}
