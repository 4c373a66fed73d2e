/*
 * One right granted by a member level. Its memberLevel field owns the link that MemberLevel.rights
 * reads.
 */
package com.cyvotra.member.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 会员等级权益
 */
@Entity
@Getter
@Setter
public class MemberLevelRight extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 权益类型 */
	private Integer type;

	@ManyToOne
	private MemberLevel memberLevel;
}
