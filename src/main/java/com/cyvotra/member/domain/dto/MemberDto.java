/*
 * Carries member fields for MemberService.saveUser and updateUser. Validation requires only
 * username.
 */
package com.cyvotra.member.domain.dto;

import javax.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

/**
 * 后台新增、修改会员
 */
@Getter
@Setter
public class MemberDto {

	private Integer id;

	@NotBlank
	private String username;

	private String nickname;

	private String password;

	private String email;

	private String phone;

	private Boolean enabled;

	/** 会员等级 */
	private Integer levelId;
}
