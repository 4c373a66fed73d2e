/*
 * Service for member accounts, using only the base operations.
 */
package com.cyvotra.member.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.member.domain.MemberAccount;

public interface MemberAccountService extends BaseService<MemberAccount, Integer> {
}
