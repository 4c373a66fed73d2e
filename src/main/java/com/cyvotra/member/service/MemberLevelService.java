/*
 * Extends the base service with a name lookup and with level writes that also store the level's
 * rights from a MemberLevelDto.
 */
package com.cyvotra.member.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.member.domain.MemberLevel;
import com.cyvotra.member.domain.dto.MemberLevelDto;

public interface MemberLevelService extends BaseService<MemberLevel, Integer> {

	/** 按名称取等级，没有时为 null */
	MemberLevel findByLevelName(String levelName);

	/** 保存等级及其权益 */
	void saveMemberLevel(MemberLevelDto dto);

	/** 修改等级，并以新的权益替换原有权益 */
	void updateMemberLevel(MemberLevelDto dto);
}
