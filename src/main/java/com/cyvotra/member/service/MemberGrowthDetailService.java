/*
 * Service for growth-value rows, using only the base operations.
 */
package com.cyvotra.member.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.member.domain.MemberGrowthDetail;

public interface MemberGrowthDetailService extends BaseService<MemberGrowthDetail, Integer> {
}
