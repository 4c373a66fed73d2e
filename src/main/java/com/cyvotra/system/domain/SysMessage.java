/*
 * A platform message with a title and long content, aimed at a store level and a single store.
 */
package com.cyvotra.system.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;
import javax.persistence.Lob;

import lombok.Getter;
import lombok.Setter;

/**
 * 平台发出的系统消息；storeLevelId、storeId 为空时发给全部
 */
@Entity
@Getter
@Setter
public class SysMessage extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String title;

	@Lob
	private String content;

	/** 接收的店铺等级 */
	private Integer storeLevelId;

	/** 接收的店铺（私信） */
	private Integer storeId;

	/** 消息 id，收件箱按此名引用 */
	public Integer getMessageId() {
		// Returns whatever getId holds, so it is null whenever the id is.
		return getId();
	}
}
