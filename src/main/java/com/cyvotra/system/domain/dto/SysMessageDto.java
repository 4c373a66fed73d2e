/*
 * Carries the title, content, store level id and store id of a platform-written message, and
 * createDomain copies all four one to one into a new SysMessage.
 */
package com.cyvotra.system.domain.dto;

import com.cyvotra.system.domain.SysMessage;

import lombok.Getter;
import lombok.Setter;

/**
 * 平台编写的系统消息
 */
@Getter
@Setter
public class SysMessageDto {

	private String title;

	private String content;

	private Integer storeLevelId;

	private Integer storeId;

	public SysMessage createDomain() {
		SysMessage message = new SysMessage();
		message.setTitle(title);
		message.setContent(content);
		message.setStoreLevelId(storeLevelId);
		message.setStoreId(storeId);
		return message;
	}
}
