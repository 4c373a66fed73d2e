package com.cyvotra.member.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.member.domain.Member;

public interface MemberService extends BaseService<Member, Integer> {
}
