/*
 * Maps a member to its account, extension data, level and third-party bindings. The account shares
 * the member's primary key. The level and the bindings are read through foreign-key columns that
 * are written elsewhere.
 */
package com.cyvotra.member.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.PrimaryKeyJoinColumn;

import lombok.Getter;
import lombok.Setter;

/**
 * 会员
 */
@Entity
@Getter
@Setter
public class Member extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String username;

	private String nickname;

	/** 密码（BCrypt） */
	private String password;

	private String email;

	private String phone;

	private Boolean enabled;

	private String lastLoginIp;

	private Date lastLoginTime;

	/** 会员账户，与会员共用主键 */
	@OneToOne
	@PrimaryKeyJoinColumn
	private MemberAccount memberAccount;

	@OneToOne
	private MemberExt memberExt;

	/**
	 * This is the writable column for the level. memberLevel below maps the same column read-only,
	 * so change a member's level through this id.
	 */
	@Column(name = "member_level_id")
	private Integer levelId;

	@ManyToOne
	@JoinColumn(name = "member_level_id", insertable = false, updatable = false)
	private MemberLevel memberLevel;

	/** 第三方账号绑定 */
	@OneToMany
	@JoinColumn(name = "member_id", insertable = false, updatable = false)
	private List<MemberThird> memberThirds;
}
