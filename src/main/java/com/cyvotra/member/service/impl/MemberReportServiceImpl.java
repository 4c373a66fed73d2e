/*
 * Spring service for member reports that adds a single-record lookup and a transactional update of
 * a report's status and handling result.
 */
package com.cyvotra.member.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.member.domain.MemberReport;
import com.cyvotra.member.domain.dto.MemberReportDto;
import com.cyvotra.member.service.MemberReportService;

import java.util.Collections;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MemberReportServiceImpl extends BaseServiceImpl<MemberReport, Integer> implements MemberReportService {

	@Override
	public MemberReport findByIdAndHasDeleted(Integer id) {
		// Builds a one-entry filter keyed EQ_id with the id as text; a null id becomes the string
		// "null" through String.valueOf.
		return findOne(Collections.singletonMap("EQ_id", new String[] { String.valueOf(id) }), false);
	}

	@Override
	@Transactional
	public ResponseInfo updateComplaint(MemberReportDto dto) {
		// getOne returns a lazy reference, so an unknown id fails when the setters first touch it.
		// Whenever the save succeeds, the result is a new ResponseInfo.
		MemberReport report = dao.getOne(dto.getId());
		report.setStatus(dto.getStatus());
		report.setDealResult(dto.getDealResult());
		dao.save(report);
		return new ResponseInfo();
	}
}
