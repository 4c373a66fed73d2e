/*
 * JPA entity for an official account or mini program bound to a store or to the platform. It holds
 * the account's profile data and the authorizer tokens used to call WeChat for it. The refresh
 * token, access token and token expiry are left out of fastjson output.
 */
package com.cyvotra.wechat.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.store.domain.Store;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺或平台绑定的公众号、小程序
 */
@Entity
@Getter
@Setter
public class AbstractWeChatInfo extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String appId;

	/** 账号类型：Const.weCahtType.PUBLIC_ACCOUNT / SMALL_PROGRAM */
	private Integer type;

	/** 所属方：Const.weCahtType.STORE_TYPE / PLATFORM_TYPE */
	private Integer owerType;

	/**
	 * storeId and store map the same store_id column, and only storeId is written because the
	 * association is marked neither insertable nor updatable. To change the owning store, set
	 * storeId; the store association reflects it once the entity is reloaded.
	 */
	@Column(name = "store_id")
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;

	/** 名称 */
	private String wechatName;

	/** 头像 */
	private String headImg;

	/** 公众号类型：0 订阅号，1 由历史老帐号升级后的订阅号，2 服务号 */
	private Integer wechatType;

	/** 认证类型，-1 为未认证 */
	private Integer verifyStatus;

	/** 授权方式 */
	private Integer grantType;

	/** 主体名称 */
	private String principalName;

	/** 原始 ID（gh_ 开头） */
	private String userName;

	/** 小程序的服务器域名（JSON） */
	@Column(length = 2000)
	private String network;

	/** 授权方的刷新令牌，由开放平台授权时取得 */
	@JSONField(serialize = false)
	private String authorizerRefreshToken;

	/** 授权方的调用令牌 */
	@JSONField(serialize = false)
	private String accessToken;

	/** 调用令牌的过期时间 */
	@JSONField(serialize = false)
	private Date accessTokenExpires;
}
