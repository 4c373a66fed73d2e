/*
 * JPA entity for the third-party platform settings: app credentials, message check and encryption
 * values, the latest verify ticket pushed by WeChat, the comma-separated mini program domain lists
 * and the cached component access token. The component token and its expiry are left out of
 * fastjson output.
 */
package com.cyvotra.wechat.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 微信开放平台（第三方平台）设置，仅一条
 */
@Entity
@Getter
@Setter
public class AbstractWeChatOpen extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 第三方平台 appid */
	private String appId;

	/** 第三方平台 appsecret */
	private String appSecret;

	/** 消息校验 Token */
	private String token;

	/** 消息加解密 Key */
	private String encodingAesKey;

	/** 微信推送的 component_verify_ticket */
	private String componentVerifyTicket;

	/** 小程序服务器域名：request 合法域名，逗号分隔 */
	@Column(length = 1000)
	private String requestDomain;

	/** socket 合法域名，逗号分隔 */
	@Column(length = 1000)
	private String wsRequestDomain;

	/** uploadFile 合法域名，逗号分隔 */
	@Column(length = 1000)
	private String uploadDomain;

	/** downloadFile 合法域名，逗号分隔 */
	@Column(length = 1000)
	private String downloadDomain;

	/** 第三方平台调用令牌 */
	@JSONField(serialize = false)
	private String componentAccessToken;

	/** 第三方平台调用令牌的过期时间 */
	@JSONField(serialize = false)
	private Date componentTokenExpires;
}
