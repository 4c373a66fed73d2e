/*
 * Service for backend API records that adds lookup by full request URL.
 */
package com.cyvotra.auth.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.auth.domain.CoreApi;

public interface CoreApiService extends BaseService<CoreApi, Integer> {

	/** 按完整请求地址查接口 */
	CoreApi findByUrl(String uri);
}
