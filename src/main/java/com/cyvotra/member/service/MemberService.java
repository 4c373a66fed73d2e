/*
 * Defines admin member operations: filtered paging, single lookups by username, email or phone,
 * create and update from MemberDto, bulk enable and disable by an array of ids, and Excel export
 * from request-style parameters.
 */
package com.cyvotra.member.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.member.domain.Member;
import com.cyvotra.member.domain.dto.MemberDto;

import java.util.Date;
import java.util.Map;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface MemberService extends BaseService<Member, Integer> {

	/** 按条件分页查询会员，条件为空时不限；isOpenStore 为是否已开店 */
	Page<Member> getPage(String username, String email, String phone, Boolean enabled, Integer levelId,
			Date startTime, Date endTime, Boolean isOpenStore, Pageable pageable);

	/** 以下按字段取会员，值为空或不存在时为 null */
	Member findByUsername(String username);

	Member findByEmail(String email);

	Member findByPhone(String phone);

	/** 新增会员及其账户、扩展信息 */
	void saveUser(MemberDto dto);

	/** 修改会员的可编辑字段 */
	void updateUser(MemberDto dto);

	void enableUser(Integer[] ids);

	void disableUser(Integer[] ids);

	/** 导出会员到 Excel */
	Workbook export(Map<String, String[]> params);
}
