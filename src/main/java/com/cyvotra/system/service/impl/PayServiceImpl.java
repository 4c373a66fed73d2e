/*
 * Lists all payment methods in a fixed order, and updates one method's enabled flag and
 * configuration on the managed entity.
 */
package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.Pay;
import com.cyvotra.system.service.PayService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PayServiceImpl extends BaseServiceImpl<Pay, Integer> implements PayService {

	@Override
	public ResponseInfo getPayList(HttpServletRequest request) {
		// Sorted ascending by sortNum, with id breaking ties between equal sort numbers.
		return new ResponseInfo(dao.findAll(Sort.by("sortNum", "id")));
	}

	@Override
	@Transactional
	public ResponseInfo payUpdate(Pay pay) {
		// Only isEnable and payConfig are copied from the incoming Pay; its other fields are
		// ignored and the change is written at commit.
		Pay saved = dao.getOne(pay.getId());
		saved.setIsEnable(pay.getIsEnable());
		saved.setPayConfig(pay.getPayConfig());
		return new ResponseInfo();
	}
}
