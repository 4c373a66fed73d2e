/*
 * Extends the base service with a per-member lookup and a field-copying update, both implemented
 * in MemberInvoiceQualifiedServiceImpl.
 */
package com.cyvotra.member.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.member.domain.MemberInvoiceQualified;

public interface MemberInvoiceQualifiedService extends BaseService<MemberInvoiceQualified, Integer> {

	/** 会员的发票资质，没有时为 null */
	MemberInvoiceQualified findByMemberId(Integer memberId);

	/** 把可编辑的字段写到已保存的记录 */
	void updateInfo(MemberInvoiceQualified bean);
}
