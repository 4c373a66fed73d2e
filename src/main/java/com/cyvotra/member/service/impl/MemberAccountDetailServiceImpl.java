/*
 * Registers the base service for balance rows as a Spring bean, with no added behaviour.
 */
package com.cyvotra.member.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.member.domain.MemberAccountDetail;
import com.cyvotra.member.service.MemberAccountDetailService;

import org.springframework.stereotype.Service;

@Service
public class MemberAccountDetailServiceImpl extends BaseServiceImpl<MemberAccountDetail, Integer> implements MemberAccountDetailService {
}
