/*
 * Persistence access for Member records, keyed by Integer ids.
 */
package com.cyvotra.member.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.member.domain.Member;

public interface MemberDao extends BaseDao<Member, Integer> {
}
