/*
 * Defines a member level by its name and the growth value needed to reach it, with an icon and a
 * list of rights. The rights are owned by MemberLevelRight.memberLevel and are loaded eagerly with
 * the level.
 */
package com.cyvotra.member.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

/**
 * 会员等级
 */
@Entity
@Getter
@Setter
public class MemberLevel extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	@NotBlank
	private String levelName;

	/** 达到该等级的成长值 */
	private Integer exp;

	/**
	 * Writable icon column; resourcesSpaceData maps the same column read-only.
	 */
	@Column(name = "icon_id")
	private Integer iconId;

	/** 等级图标 */
	@ManyToOne
	@JoinColumn(name = "icon_id", insertable = false, updatable = false)
	private ResourcesSpaceData resourcesSpaceData;

	/** 等级权益 */
	@OneToMany(mappedBy = "memberLevel", fetch = FetchType.EAGER)
	private List<MemberLevelRight> rights;
}
