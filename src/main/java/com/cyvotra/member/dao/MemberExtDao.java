/*
 * Persistence access for MemberExt records, keyed by Integer ids.
 */
package com.cyvotra.member.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.member.domain.MemberExt;

public interface MemberExtDao extends BaseDao<MemberExt, Integer> {
}
