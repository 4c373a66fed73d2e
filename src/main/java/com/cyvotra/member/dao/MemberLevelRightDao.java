/*
 * Persistence access for MemberLevelRight rows, keyed by Integer ids.
 */
package com.cyvotra.member.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.member.domain.MemberLevelRight;

public interface MemberLevelRightDao extends BaseDao<MemberLevelRight, Integer> {
}
