/*
 * Credentials for a third-party app, told apart by code, with app id and key, enabled and
 * authorization flags, and a remark.
 */
package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 第三方项目或应用的凭据，按 code 区分
 */
@Entity
@Getter
@Setter
public class Third extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String code;

	private String appId;

	private String appKey;

	private Boolean isEnable;

	private String reMark;

	private Boolean isAuthorization;
}
