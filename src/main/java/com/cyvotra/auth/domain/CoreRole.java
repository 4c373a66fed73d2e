/*
 * Admin role linking users to menus. On save and update the menus are replaced with loaded
 * entities, and links from users are removed before a role is deleted.
 */
package com.cyvotra.auth.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.ManyToMany;
import javax.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

/**
 * 平台角色
 */
@Entity
@Getter
@Setter
public class CoreRole extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	@NotBlank
	private String roleName;

	private String remark;

	@ManyToMany
	private List<CoreMenu> menus;
}
