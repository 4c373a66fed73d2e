package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.system.domain.GlobalConfig;

public interface GlobalConfigService extends BaseService<GlobalConfig, Integer> {

	/** 全局设置（id 为 1 的一行） */
	GlobalConfig get();
}
