/*
 * Persistence access for MemberPresent withdrawal requests, keyed by Integer ids.
 */
package com.cyvotra.member.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.member.domain.MemberPresent;

public interface MemberPresentDao extends BaseDao<MemberPresent, Integer> {
}
