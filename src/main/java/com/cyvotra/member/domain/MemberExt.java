/*
 * Holds optional profile data for a member: gender, birthday and an avatar stored as a
 * ResourcesSpaceData reference. Member points to it through a one-to-one link.
 */
package com.cyvotra.member.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 会员扩展信息
 */
@Entity
@Getter
@Setter
public class MemberExt extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private Integer gender;

	private Date birthday;

	/** 头像 */
	@ManyToOne
	private ResourcesSpaceData resourceData;
}
