/*
 * Extends the base service with a lookup of reports not marked deleted and an update of the
 * handling status and result.
 */
package com.cyvotra.member.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.member.domain.MemberReport;
import com.cyvotra.member.domain.dto.MemberReportDto;

public interface MemberReportService extends BaseService<MemberReport, Integer> {

	/** 按 id 取未删除的举报 */
	MemberReport findByIdAndHasDeleted(Integer id);

	/** 记下处理状态与处理结果 */
	ResponseInfo updateComplaint(MemberReportDto dto);
}
