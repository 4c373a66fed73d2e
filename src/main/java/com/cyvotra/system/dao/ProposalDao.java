/*
 * Data access for Proposal feedback with Integer ids; it declares nothing beyond what BaseDao
 * provides.
 */
package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.Proposal;

public interface ProposalDao extends BaseDao<Proposal, Integer> {
}
