/*
 * JPA entity for a fan of an official account as reported by WeChat, with subscribe state, tag
 * ids, blacklist flag and an optional link to a member.
 */
package com.cyvotra.wechat.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.member.domain.Member;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 公众号粉丝
 */
@Entity
@Getter
@Setter
public class WechatFans extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String appId;

	private String openid;

	private String unionid;

	private String username;

	private String nickname;

	private String headimgurl;

	/** 0 未知，1 男，2 女 */
	private Integer sex;

	private String country;

	private String province;

	private String city;

	private String language;

	private String remark;

	/** 1 关注，0 未关注 */
	private Integer subscribe;

	private Date subscribeTime;

	/** 微信端标签 id，逗号分隔 */
	private String tagidList;

	/** 在黑名单中 */
	private Boolean black;

	/**
	 * memberId and member share the member_id column, and only memberId is written because the
	 * association is read-only. Set memberId to link a fan to a member.
	 */
	@Column(name = "member_id")
	private Integer memberId;

	@ManyToOne
	@JoinColumn(name = "member_id", insertable = false, updatable = false)
	private Member member;
}
