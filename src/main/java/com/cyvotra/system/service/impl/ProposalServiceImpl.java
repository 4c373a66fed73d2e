/*
 * Looks up one feedback record by id through the base filter map.
 */
package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.system.domain.Proposal;
import com.cyvotra.system.service.ProposalService;

import java.util.Collections;

import org.springframework.stereotype.Service;

@Service
public class ProposalServiceImpl extends BaseServiceImpl<Proposal, Integer> implements ProposalService {

	@Override
	public Proposal findByIdAndHasDeleted(Integer id) {
		// The id is passed as text in an EQ_id filter; a null id becomes the string "null".
		return findOne(Collections.singletonMap("EQ_id", new String[] { String.valueOf(id) }), false);
	}
}
