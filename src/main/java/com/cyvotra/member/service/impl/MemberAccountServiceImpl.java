/*
 * Spring-managed base service for member accounts, with no added behaviour.
 */
package com.cyvotra.member.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.member.domain.MemberAccount;
import com.cyvotra.member.service.MemberAccountService;

import org.springframework.stereotype.Service;

@Service
public class MemberAccountServiceImpl extends BaseServiceImpl<MemberAccount, Integer> implements MemberAccountService {
}
