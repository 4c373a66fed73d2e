/*
 * A friendly link with a required name, a target URL and an enabled flag. Its logo is stored as a
 * resource id, and the matching resource record is read through a read-only relation.
 */
package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractSortDomain;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

/**
 * 友情链接
 */
@Entity
@Getter
@Setter
public class Link extends AbstractSortDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Bean validation rejects a null, empty or whitespace-only name.
	 */
	@NotBlank
	private String linkName;

	private String linkUrl;

	/** logo 的资源 id */
	@Column(name = "link_logo")
	private Integer linkLogo;

	@ManyToOne
	@JoinColumn(name = "link_logo", insertable = false, updatable = false)
	private ResourcesSpaceData resourcesSpaceData;

	private Boolean isEnable;

	private String remark;
}
