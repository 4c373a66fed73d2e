/*
 * Declares the service over promote-service configuration rows, with one query that returns all of
 * them.
 */
package com.cyvotra.promote.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.promote.domain.PromoteConfig;

import java.util.List;

public interface PromoteConfigService extends BaseService<PromoteConfig, Integer> {

	/** 全部推广服务 */
	List<PromoteConfig> findAll();
}
