package com.cyvotra.member.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.member.domain.MemberReport;

public interface MemberReportService extends BaseService<MemberReport, Integer> {

	/** 按 id 取未删除的举报 */
	MemberReport findByIdAndHasDeleted(Integer id);
}
