/*
 * Service for third-party integration settings (Third), which can be looked up by id or by code
 * and are upserted by updateThird.
 */
package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.Third;
import com.cyvotra.system.service.ThirdService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ThirdServiceImpl extends BaseServiceImpl<Third, Integer> implements ThirdService {

	@Override
	public Third getById(Integer id) {
		return findById(id);
	}

	@Override
	public Third getByCode(String code) {
		Map<String, String[]> params = new HashMap<>();
		// The filter key asks for equality on the code property compared as a String, the same key
		// form SystemMessageServiceImpl uses for messageId.
		params.put("EQ_code_String", new String[] { code });
		return findOne(params, false);
	}

	@Override
	@Transactional
	public ResponseInfo updateThird(Third third) {
		Third old = findById(third.getId());
		// When no row has this id, the submitted object is saved as given, with all of its fields.
		if (old == null) {
			save(third);
			return new ResponseInfo();
		}
		// For an existing row only these five fields are copied, so any other stored fields are
		// kept.
		old.setAppId(third.getAppId());
		old.setAppKey(third.getAppKey());
		old.setIsEnable(third.getIsEnable());
		old.setReMark(third.getReMark());
		old.setIsAuthorization(third.getIsAuthorization());
		update(old);
		return new ResponseInfo();
	}
}
