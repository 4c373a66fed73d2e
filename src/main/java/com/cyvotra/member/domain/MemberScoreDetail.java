/*
 * Logs one change to a member's score, with a remark.
 */
package com.cyvotra.member.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 会员积分明细
 */
@Entity
@Getter
@Setter
public class MemberScoreDetail extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 积分变动 */
	private Integer score;

	private String remark;

	/**
	 * Writable member id; the member field shares this column read-only.
	 */
	@Column(name = "member_id")
	private Integer memberId;

	@ManyToOne
	@JoinColumn(name = "member_id", insertable = false, updatable = false)
	private Member member;
}
