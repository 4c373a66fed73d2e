/*
 * Persistence access for MemberAccountDetail balance rows, keyed by Integer ids.
 */
package com.cyvotra.member.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.member.domain.MemberAccountDetail;

public interface MemberAccountDetailDao extends BaseDao<MemberAccountDetail, Integer> {
}
