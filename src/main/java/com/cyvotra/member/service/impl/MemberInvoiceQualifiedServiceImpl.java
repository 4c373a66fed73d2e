/*
 * Looks up and edits invoice qualifications through the inherited dao and the filter-based
 * findOne.
 */
package com.cyvotra.member.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.member.domain.MemberInvoiceQualified;
import com.cyvotra.member.service.MemberInvoiceQualifiedService;

import java.util.Collections;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MemberInvoiceQualifiedServiceImpl extends BaseServiceImpl<MemberInvoiceQualified, Integer>
		implements MemberInvoiceQualifiedService {

	@Override
	public MemberInvoiceQualified findByMemberId(Integer memberId) {
		// A null member id returns null without running a query.
		if (memberId == null) {
			return null;
		}
		// Filters on equality of memberId as an Integer. The id is passed as a string inside the
		// parameter array.
		return findOne(Collections.singletonMap("EQ_memberId_Integer", new String[] { memberId.toString() }), false);
	}

	@Override
	@Transactional
	public void updateInfo(MemberInvoiceQualified bean) {
		// Loads the stored row and copies the editable fields onto it. Fields not listed,
		// including the id, keep their stored values.
		MemberInvoiceQualified saved = dao.getOne(bean.getId());
		saved.setMemberId(bean.getMemberId());
		saved.setUsername(bean.getUsername());
		saved.setCompanyName(bean.getCompanyName());
		saved.setTaxNumber(bean.getTaxNumber());
		saved.setAddress(bean.getAddress());
		saved.setPhoneNumber(bean.getPhoneNumber());
		saved.setStatus(bean.getStatus());
		saved.setDetail(bean.getDetail());
		dao.save(saved);
	}
}
