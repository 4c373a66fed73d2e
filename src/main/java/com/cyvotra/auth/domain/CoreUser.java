/*
 * Platform administrator with a unique username and an encoded password. Its roles determine the
 * API URLs granted at login and the routes shown.
 */
package com.cyvotra.auth.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.ManyToMany;
import javax.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

/**
 * 平台管理员
 */
@Entity
@Getter
@Setter
public class CoreUser extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	@NotBlank
	@Column(unique = true)
	private String username;

	/**
	 * Left out of fastjson output, so the stored hash is not written into JSON responses.
	 */
	@JSONField(serialize = false)
	private String password;

	private String email;

	private String lastLoginIp;

	private Date lastLoginTime;

	/**
	 * At login only Boolean.TRUE counts as enabled; null is treated as disabled.
	 */
	private Boolean enabled;

	@ManyToMany
	private List<CoreRole> roles;

	/** 角色名，逗号分隔 */
	public String getRoleNames() {
		// Roles named admin and editor give "admin,editor". Null roles and an empty list both give
		// "".
		return roles == null ? "" : roles.stream().map(CoreRole::getRoleName).collect(Collectors.joining(","));
	}
}
