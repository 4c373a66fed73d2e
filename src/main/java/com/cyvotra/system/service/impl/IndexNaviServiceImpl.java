/*
 * Pages home navigation entries for one client type through the base filter map, and updates an
 * entry by copying five editable fields onto the stored one.
 */
package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.system.domain.IndexNavi;
import com.cyvotra.system.service.IndexNaviService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class IndexNaviServiceImpl extends BaseServiceImpl<IndexNavi, Integer> implements IndexNaviService {

	@Override
	public Page<IndexNavi> getPage(String clientType, Pageable pageable) {
		Map<String, String[]> params = new HashMap<>();
		// The only filter passed, so entries of other client types are excluded.
		params.put("EQ_clientType_String", new String[] { clientType });
		return getPage(params, pageable, false);
	}

	/** 改写导航的各项，创建信息不变 */
	@Override
	@Transactional
	public void updateInfo(IndexNavi navi) {
		// Loads the stored entry so that fields not copied below keep their stored values.
		IndexNavi old = findById(navi.getId());
		old.setClientType(navi.getClientType());
		old.setProCategoryId(navi.getProCategoryId());
		old.setAlias(navi.getAlias());
		old.setLogoResId(navi.getLogoResId());
		old.setSortNum(navi.getSortNum());
		update(old);
	}
}
