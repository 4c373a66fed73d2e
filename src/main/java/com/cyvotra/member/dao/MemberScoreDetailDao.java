/*
 * Persistence access for MemberScoreDetail rows, keyed by Integer ids.
 */
package com.cyvotra.member.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.member.domain.MemberScoreDetail;

public interface MemberScoreDetailDao extends BaseDao<MemberScoreDetail, Integer> {
}
