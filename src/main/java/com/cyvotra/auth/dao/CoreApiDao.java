/*
 * Repository for backend API records, with lookup by full request URL.
 */
package com.cyvotra.auth.dao;

import com.cyvotra.auth.domain.CoreApi;
import com.cyvotra.common.base.dao.BaseDao;

public interface CoreApiDao extends BaseDao<CoreApi, Integer> {

	/**
	 * Returns the first match when several rows share a URL.
	 */
	CoreApi findFirstByApiUrl(String apiUrl);
}
