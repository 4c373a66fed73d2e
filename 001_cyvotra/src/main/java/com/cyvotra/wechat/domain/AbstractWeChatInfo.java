package com.cyvotra.wechat.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.store.domain.Store;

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

	@Column(name = "store_id")
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;
}
