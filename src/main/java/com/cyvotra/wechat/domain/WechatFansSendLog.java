/*
 * JPA entity that logs a customer-service message sent to a fan: the account, the recipient
 * openId, the message type and a JSON body of up to 4000 characters.
 */
package com.cyvotra.wechat.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Column;
import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 发给粉丝的客服消息记录
 */
@Entity
@Getter
@Setter
public class WechatFansSendLog extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String appId;

	private String openId;

	private String msgType;

	/** 消息内容（JSON） */
	@Column(length = 4000)
	private String content;
}
