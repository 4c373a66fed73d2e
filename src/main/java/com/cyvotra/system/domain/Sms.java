/*
 * Account settings for the SMS provider: access key and secret, enabled flag, provider name and
 * message signature.
 */
package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 短信账号设置（id 为 1 的一行）
 */
@Entity
@Getter
@Setter
public class Sms extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String accessKey;

	private String accesskeySecret;

	private Boolean isEnable;

	/** 短信服务商 */
	private String serviceProvider;

	/** 短信签名 */
	private String smsSign;
}
