/*
 * Persistence access for MemberAccount records, keyed by Integer ids.
 */
package com.cyvotra.member.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.member.domain.MemberAccount;

public interface MemberAccountDao extends BaseDao<MemberAccount, Integer> {
}
