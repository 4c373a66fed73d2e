/*
 * Maps a store's user account with login details, its store, an owner flag and its roles.
 * Validation has a create group that requires username and password and an update group that
 * requires the id. Role names can be read as one comma-joined string.
 */
package com.cyvotra.store.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺用户，owner 为店主账号
 */
@Entity
@Getter
@Setter
public class StoreUser extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 新增校验组 */
	public interface First {
	}

	/** 修改校验组 */
	public interface Second {
	}

	@NotNull(groups = Second.class)
	@Override
	public Integer getId() {
		return super.getId();
	}

	/**
	 * Unique column, which lets StoreUserDao.findByUsername return at most one account.
	 */
	@NotBlank(groups = First.class)
	@Column(unique = true)
	private String username;

	/**
	 * Required on create; serialize=false keeps it out of JSON output.
	 */
	@NotBlank(groups = First.class)
	@JSONField(serialize = false)
	private String password;

	private Boolean enabled;

	private String lastLoginIp;

	private Date lastLoginTime;

	private String mobile;

	private String email;

	/**
	 * Writable store link; store below is read-only.
	 */
	@Column(name = "store_id")
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;

	private Boolean owner;

	/**
	 * Owning side of the user-role link; StoreUserRole.storeUsers is the inverse.
	 */
	@ManyToMany
	private List<StoreUserRole> roles;

	/** 角色名，逗号分隔 */
	public String getRoleString() {
		// Null roles and an empty list both give ""; roles named admin and clerk give
		// "admin,clerk".
		return roles == null ? "" : roles.stream().map(StoreUserRole::getRoleName).collect(Collectors.joining(","));
	}
}
