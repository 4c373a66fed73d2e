/*
 * Contract for Proposal feedback records, with one id lookup beyond the base operations.
 */
package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.system.domain.Proposal;

public interface ProposalService extends BaseService<Proposal, Integer> {

	/** 按 id 取未删除的反馈 */
	Proposal findByIdAndHasDeleted(Integer id);
}
