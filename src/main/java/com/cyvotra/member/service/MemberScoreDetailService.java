/*
 * Service for score rows, using only the base operations.
 */
package com.cyvotra.member.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.member.domain.MemberScoreDetail;

public interface MemberScoreDetailService extends BaseService<MemberScoreDetail, Integer> {
}
