/*
 * Saves member levels together with their rights. On update, the rights are replaced as a whole
 * from the MemberLevelDto.
 */
package com.cyvotra.member.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.member.dao.MemberLevelRightDao;
import com.cyvotra.member.domain.MemberLevel;
import com.cyvotra.member.domain.MemberLevelRight;
import com.cyvotra.member.domain.dto.MemberLevelDto;
import com.cyvotra.member.service.MemberLevelService;

import java.util.Collections;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MemberLevelServiceImpl extends BaseServiceImpl<MemberLevel, Integer> implements MemberLevelService {

	@Autowired
	private MemberLevelRightDao rightDao;

	@Override
	public MemberLevel findByLevelName(String levelName) {
		// A blank or null name returns null without running a query.
		if (StringUtils.isBlank(levelName)) {
			return null;
		}
		return findOne(Collections.singletonMap("EQ_levelName_String", new String[] { levelName }), false);
	}

	@Override
	@Transactional
	public void saveMemberLevel(MemberLevelDto dto) {
		saveRights(dao.save(dto.getMemberLevel()), dto);
	}

	@Override
	@Transactional
	public void updateMemberLevel(MemberLevelDto dto) {
		// Only the name, exp and icon id are copied; other level fields keep their stored values.
		MemberLevel level = dao.getOne(dto.getMemberLevel().getId());
		level.setLevelName(dto.getMemberLevel().getLevelName());
		level.setExp(dto.getMemberLevel().getExp());
		level.setIconId(dto.getMemberLevel().getIconId());
		// The current rights are deleted first, so a null rights list in the DTO leaves the level
		// with none.
		rightDao.deleteAll(level.getRights());
		saveRights(dao.save(level), dto);
	}

	private void saveRights(MemberLevel level, MemberLevelDto dto) {
		if (dto.getRights() != null) {
			for (MemberLevelRight right : dto.getRights()) {
				// Clearing the id saves each right as a new row. Setting memberLevel is what
				// attaches the right, since MemberLevel.rights is mapped by that field.
				right.setId(null);
				right.setMemberLevel(level);
				rightDao.save(right);
			}
		}
	}
}
