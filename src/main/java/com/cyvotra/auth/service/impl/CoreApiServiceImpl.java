/*
 * Looks up backend API entries by full request URL through CoreApiDao. It returns the first row
 * for that URL.
 */
package com.cyvotra.auth.service.impl;

import com.cyvotra.auth.dao.CoreApiDao;
import com.cyvotra.auth.domain.CoreApi;
import com.cyvotra.auth.service.CoreApiService;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CoreApiServiceImpl extends BaseServiceImpl<CoreApi, Integer> implements CoreApiService {

	@Autowired
	private CoreApiDao coreApiDao;

	@Override
	public CoreApi findByUrl(String uri) {
		return coreApiDao.findFirstByApiUrl(uri);
	}
}
