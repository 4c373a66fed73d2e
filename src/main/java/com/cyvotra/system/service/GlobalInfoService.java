/*
 * Single-method contract that builds the site information for a given login target.
 */
package com.cyvotra.system.service;

import com.cyvotra.common.base.domain.RequestLoginTarget;

public interface GlobalInfoService {

	/** 登录页与后台外框用的站点信息 */
	Object globalInfo(RequestLoginTarget target);
}
