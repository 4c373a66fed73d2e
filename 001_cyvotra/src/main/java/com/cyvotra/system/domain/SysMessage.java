package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;
import javax.persistence.Lob;

import lombok.Getter;
import lombok.Setter;

/**
 * 平台发给店铺的消息：系统消息发给全部店铺或一个等级的店铺，私信发给一个店铺
 */
@Entity
@Getter
@Setter
public class SysMessage extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 系统消息 */
	public static final Integer TYPE_SYSTEM = 1;
	/** 私信 */
	public static final Integer TYPE_PRIVATE = 2;

	private String title;

	@Lob
	private String content;

	private Integer type;

	/** 私信的店铺 */
	private Integer storeId;

	/** 系统消息只发给该等级的店铺，空为全部 */
	private Integer levelId;

	public Integer getMessageId() {
		return getId();
	}
}
