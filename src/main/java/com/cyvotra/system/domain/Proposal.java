/*
 * User feedback with a dictionary type, a description, contact details and problem images. The
 * images are kept both as a comma-separated id string and as a many-to-many list of resource
 * records.
 */
package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.ManyToMany;

import lombok.Getter;
import lombok.Setter;

/**
 * 用户的意见反馈
 */
@Entity
@Getter
@Setter
public class Proposal extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 反馈类型（字典） */
	private String proposalDictType;

	private String description;

	private String contactName;

	private String contactPhone;

	/** 问题图片id，逗号分隔 */
	private String problemImgId;

	/** 问题图片 */
	@ManyToMany
	private List<ResourcesSpaceData> spaceDatas;
}
