/*
 * Contract for logistics companies: listing them by enabled flag and enabling or disabling a
 * single company by id.
 */
package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.system.domain.LogisticsCompany;

import java.util.List;

public interface LogisticsCompanyService extends BaseService<LogisticsCompany, Integer> {

	/** 按排序号 */
	List<LogisticsCompany> findByIsEnable(Boolean isEnable);

	void enable(Integer id);

	void disable(Integer id);
}
