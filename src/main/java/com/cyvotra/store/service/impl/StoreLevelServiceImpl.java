/*
 * Lists store levels and manages the menus assigned to each level, reading menus through the level
 * entity and replacing them with menus fetched by id.
 */
package com.cyvotra.store.service.impl;

import com.alibaba.fastjson.JSON;
import com.cyvotra.auth.dao.CoreMenuDao;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.domain.StoreLevel;
import com.cyvotra.store.service.StoreLevelService;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StoreLevelServiceImpl extends BaseServiceImpl<StoreLevel, Integer> implements StoreLevelService {

	@Autowired
	private CoreMenuDao coreMenuDao;

	@Override
	public List<StoreLevel> getStoreLevelList() {
		// A level whose deleted flag is null counts as live; only an explicit TRUE removes it from
		// the list sorted by sortNum.
		return dao.findAll(Sort.by("sortNum")).stream().filter(level -> !Boolean.TRUE.equals(level.getHasDeleted()))
				.collect(Collectors.toList());
	}

	@Override
	@Transactional(readOnly = true)
	public ResponseInfo menus(Integer levelId) {
		StoreLevel level = findById(levelId);
		// Calling size inside the read-only transaction loads the level's menus before the
		// response is built.
		level.getMenus().size();
		return new ResponseInfo(level);
	}

	@Override
	@Transactional
	public ResponseInfo saveMenu(Map<String, Object> param) {
		StoreLevel level = dao.getOne(Integer.valueOf(param.get("levelId").toString()));
		// Round-tripping the value through JSON turns a list of numbers or numeric strings into
		// Integers.
		List<Integer> menuIds = JSON.parseArray(JSON.toJSONString(param.get("menuIds")), Integer.class);
		// The whole menu set is replaced on the managed level and is written when the transaction
		// commits.
		level.setMenus(coreMenuDao.findAllById(menuIds));
		return new ResponseInfo();
	}
}
