/*
 * Persistence access for MemberReport records, keyed by Integer ids.
 */
package com.cyvotra.member.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.member.domain.MemberReport;

public interface MemberReportDao extends BaseDao<MemberReport, Integer> {
}
