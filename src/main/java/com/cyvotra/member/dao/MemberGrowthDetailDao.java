/*
 * Persistence access for MemberGrowthDetail rows, keyed by Integer ids.
 */
package com.cyvotra.member.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.member.domain.MemberGrowthDetail;

public interface MemberGrowthDetailDao extends BaseDao<MemberGrowthDetail, Integer> {
}
