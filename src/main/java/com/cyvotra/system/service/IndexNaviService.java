/*
 * Contract for home navigation entries, adding a page filtered by client type and an update that
 * replaces selected fields.
 */
package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.system.domain.IndexNavi;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface IndexNaviService extends BaseService<IndexNavi, Integer> {

	/** 某客户端类型的导航 */
	Page<IndexNavi> getPage(String clientType, Pageable pageable);

	void updateInfo(IndexNavi navi);
}
