/*
 * Spring service for MemberScoreDetail with Integer ids; it declares no members, so every
 * operation comes from BaseServiceImpl.
 */
package com.cyvotra.member.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.member.domain.MemberScoreDetail;
import com.cyvotra.member.service.MemberScoreDetailService;

import org.springframework.stereotype.Service;

@Service
public class MemberScoreDetailServiceImpl extends BaseServiceImpl<MemberScoreDetail, Integer> implements MemberScoreDetailService {
}
