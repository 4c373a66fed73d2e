/*
 * Persistence access for MemberLevel records, keyed by Integer ids.
 */
package com.cyvotra.member.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.member.domain.MemberLevel;

public interface MemberLevelDao extends BaseDao<MemberLevel, Integer> {
}
