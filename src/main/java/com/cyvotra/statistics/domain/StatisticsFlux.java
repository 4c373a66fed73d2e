/*
 * Persists one page-view event: who visited (the visitor, the session, and the member when logged
 * in), which page was viewed, the traffic source, and the visitor's area code and name.
 */
package com.cyvotra.statistics.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 访问记录，由商城前台写入，一次页面浏览一行，createTime 为访问时间
 */
@Entity
@Getter
@Setter
public class StatisticsFlux extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 访客标识 */
	private String visitorId;

	/** 会员，游客为空 */
	private Integer memberId;

	/** 会话标识 */
	private String sessionId;

	/** 页面名称 */
	private String pageName;

	/** 访问来源 */
	private String source;

	/** 访客地域编码 */
	private String areaCode;

	/** 访客地域名称 */
	private String areaName;
}
