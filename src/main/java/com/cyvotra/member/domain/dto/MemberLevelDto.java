/*
 * Pairs a level with its rights. @Valid checks the level's own constraints, while the rights are
 * not validated.
 */
package com.cyvotra.member.domain.dto;

import com.cyvotra.member.domain.MemberLevel;
import com.cyvotra.member.domain.MemberLevelRight;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 会员等级及其权益
 */
@Getter
@Setter
public class MemberLevelDto {

	@Valid
	@NotNull
	private MemberLevel memberLevel;

	private List<MemberLevelRight> rights;
}
