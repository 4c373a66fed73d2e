/*
 * Contract for third-party credential records, found by id or by code, with an update that creates
 * the record when it is absent.
 */
package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.Third;

public interface ThirdService extends BaseService<Third, Integer> {

	Third getById(Integer id);

	Third getByCode(String code);

	/** 按 id 改写凭据，没有这条时新建 */
	ResponseInfo updateThird(Third third);
}
