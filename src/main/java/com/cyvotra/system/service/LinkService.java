/*
 * Contract for link records, adding one operation that switches a link's enabled flag by id.
 */
package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.Link;

public interface LinkService extends BaseService<Link, Integer> {

	/** 开启或停用 */
	ResponseInfo isEnable(Integer id, boolean isEnable);
}
