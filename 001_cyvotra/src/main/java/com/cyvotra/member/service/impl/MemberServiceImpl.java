package com.cyvotra.member.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.member.domain.Member;
import com.cyvotra.member.service.MemberService;

import org.springframework.stereotype.Service;

@Service
public class MemberServiceImpl extends BaseServiceImpl<Member, Integer> implements MemberService {
}
