/*
 * Builds filter maps for the generic paged query of fund-change records. Keys such as EQ_storeId
 * or GTE_createTime pair a comparison with a field name.
 */
package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.domain.StoreAccountDetail;
import com.cyvotra.store.service.StoreAccountDetailService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class StoreAccountDetailServiceImpl extends BaseServiceImpl<StoreAccountDetail, Integer>
		implements StoreAccountDetailService {

	@Override
	public ResponseInfo detailPage(String storeId, String capitalChangeType, String calculatorType,
			Pageable pageable) {
		Map<String, String[]> params = new HashMap<>();
		// Each value is wrapped in a one-element array to match the multi-valued map shape that a
		// servlet request's parameters use.
		params.put("EQ_storeId", new String[] { storeId });
		params.put("EQ_capitalChangeType", new String[] { capitalChangeType });
		params.put("EQ_calculatorType", new String[] { calculatorType });
		return new ResponseInfo(getPage(params, pageable, false));
	}

	@Override
	public ResponseInfo getDetailsPage(Pageable pageable, HttpServletRequest request) {
		Map<String, String[]> params = new HashMap<>();
		// Values come straight from getParameterValues, so a missing parameter puts null into the
		// map and a repeated parameter passes all of its values.
		params.put("LIKE_storeName", request.getParameterValues("storeName"));
		params.put("EQ_capitalChangeType", request.getParameterValues("capitalChangeType"));
		params.put("EQ_calculatorType", request.getParameterValues("calculatorType"));
		// startTime and endTime both bound createTime: the first is the lower limit and the second
		// the upper limit.
		params.put("GTE_createTime", request.getParameterValues("startTime"));
		params.put("LTE_createTime", request.getParameterValues("endTime"));
		return new ResponseInfo(getPage(params, pageable, false));
	}
}
