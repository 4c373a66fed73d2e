/*
 * Service for balance rows, adding nothing beyond the shared base operations.
 */
package com.cyvotra.member.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.member.domain.MemberAccountDetail;

public interface MemberAccountDetailService extends BaseService<MemberAccountDetail, Integer> {
}
