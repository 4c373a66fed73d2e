/*
 * Binds an external account, identified by thirdId and thirdTypeCode, to a member.
 * Member.memberThirds lists these rows by member_id.
 */
package com.cyvotra.member.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 会员第三方账号绑定
 */
@Entity
@Getter
@Setter
public class MemberThird extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 第三方账号标识 */
	@NotBlank
	private String thirdId;

	private String thirdUsername;

	private String username;

	/** 第三方类型，如 wechat、qq */
	@NotBlank
	private String thirdTypeCode;

	private String appId;

	/**
	 * Required. This column is what both the member field here and Member.memberThirds read.
	 */
	@NotNull
	@Column(name = "member_id")
	private Integer memberId;

	@ManyToOne
	@JoinColumn(name = "member_id", insertable = false, updatable = false)
	private Member member;
}
