package com.cyvotra.member.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.member.domain.MemberReport;
import com.cyvotra.member.service.MemberReportService;

import java.util.Collections;

import org.springframework.stereotype.Service;

@Service
public class MemberReportServiceImpl extends BaseServiceImpl<MemberReport, Integer> implements MemberReportService {

	@Override
	public MemberReport findByIdAndHasDeleted(Integer id) {
		return findOne(Collections.singletonMap("EQ_id", new String[] { String.valueOf(id) }), false);
	}
}
