/*
 * JPA entity for one account's fan tag, holding WeChat's tag id, the tag name and its fan count.
 */
package com.cyvotra.wechat.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 公众号粉丝标签
 */
@Entity
@Getter
@Setter
public class WechatFanTag extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String appId;

	/** 微信端的标签 id */
	private Integer tagid;

	private String tagName;

	private Integer userCount;
}
