/*
 * Maps a store role with a required name, the users holding it and the menus it grants.
 */
package com.cyvotra.store.domain;

import com.cyvotra.auth.domain.CoreMenu;
import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.ManyToMany;
import javax.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺角色
 */
@Entity
@Getter
@Setter
public class StoreUserRole extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * In the default validation group, so a check run only with First or Second skips it.
	 */
	@NotBlank
	private String roleName;

	private String remark;

	private Integer storeId;

	/**
	 * Inverse side; change the link through StoreUser.roles.
	 */
	@ManyToMany(mappedBy = "roles")
	private List<StoreUser> storeUsers;

	/**
	 * Owning side; StoreUserRoleDao.findDistinctByMenusIn searches this link.
	 */
	@ManyToMany
	private List<CoreMenu> menus;
}
