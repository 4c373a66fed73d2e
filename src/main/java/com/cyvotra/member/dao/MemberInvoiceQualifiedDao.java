/*
 * Persistence access for MemberInvoiceQualified records, keyed by Integer ids.
 */
package com.cyvotra.member.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.member.domain.MemberInvoiceQualified;

public interface MemberInvoiceQualifiedDao extends BaseDao<MemberInvoiceQualified, Integer> {
}
