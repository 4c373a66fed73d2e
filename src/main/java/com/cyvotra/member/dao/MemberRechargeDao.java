/*
 * Persistence access for MemberRecharge records, keyed by Integer ids.
 */
package com.cyvotra.member.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.member.domain.MemberRecharge;

public interface MemberRechargeDao extends BaseDao<MemberRecharge, Integer> {
}
