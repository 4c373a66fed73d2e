/*
 * JPA entity that stores a message body as JSON text for each account and media type;
 * getRequestArray parses that text again on every call.
 */
package com.cyvotra.wechat.domain;

import com.alibaba.fastjson.JSON;
import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Transient;

import lombok.Getter;
import lombok.Setter;

/**
 * 微信消息素材：mediaType 为消息类型（text、image、mpnews 等），request 为该类型的消息体（JSON）
 */
@Entity
@Getter
@Setter
public class WechatMaterial extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String appId;

	private String mediaType;

	private String mediaId;

	@Column(length = 4000)
	private String request;

	/** request 解析后的内容 */
	@Transient
	public Object getRequestArray() {
		// @Transient keeps this getter out of the column mapping. fastjson's JSON.parse returns a
		// JSONObject for an object and a JSONArray for an array, and the method returns null when
		// there is no body.
		return request == null ? null : JSON.parse(request);
	}
}
