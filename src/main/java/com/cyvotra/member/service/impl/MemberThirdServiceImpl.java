/*
 * Spring service for MemberThird records. Its one declared operation deletes a row by id inside a
 * transaction; the rest comes from BaseServiceImpl.
 */
package com.cyvotra.member.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.member.domain.MemberThird;
import com.cyvotra.member.service.MemberThirdService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MemberThirdServiceImpl extends BaseServiceImpl<MemberThird, Integer> implements MemberThirdService {

	@Override
	@Transactional
	public void deleteInfo(Integer id) {
		dao.deleteById(id);
	}
}
