/*
 * Spring-managed base service for growth-value rows, with no added behaviour.
 */
package com.cyvotra.member.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.member.domain.MemberGrowthDetail;
import com.cyvotra.member.service.MemberGrowthDetailService;

import org.springframework.stereotype.Service;

@Service
public class MemberGrowthDetailServiceImpl extends BaseServiceImpl<MemberGrowthDetail, Integer> implements MemberGrowthDetailService {
}
