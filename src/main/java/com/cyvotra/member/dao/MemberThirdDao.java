/*
 * Persistence access for MemberThird binding records, keyed by Integer ids.
 */
package com.cyvotra.member.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.member.domain.MemberThird;

public interface MemberThirdDao extends BaseDao<MemberThird, Integer> {
}
