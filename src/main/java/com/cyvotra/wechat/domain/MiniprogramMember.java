/*
 * JPA entity for a mini program tester, recording the account, the owning store, the WeChat ID and
 * WeChat's identifier for the tester.
 */
package com.cyvotra.wechat.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 小程序体验者
 */
@Entity
@Getter
@Setter
public class MiniprogramMember extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String appId;

	private Integer storeId;

	/** 微信号 */
	private String wechatId;

	/** 微信端的体验者标识 */
	private String userstr;
}
