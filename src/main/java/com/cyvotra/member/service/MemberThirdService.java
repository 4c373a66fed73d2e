/*
 * Extends the base service with removal of a single third-party binding by id.
 */
package com.cyvotra.member.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.member.domain.MemberThird;

public interface MemberThirdService extends BaseService<MemberThird, Integer> {

	/** 解除一个绑定 */
	void deleteInfo(Integer id);
}
