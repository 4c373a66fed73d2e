/*
 * One inbox message with id, title, content, creation time, read status and the store's
 * read-record id.
 */
package com.cyvotra.system.domain.dto;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 收件箱中的一条消息，status 为 0 未读、1 已读
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class MessageDto {

	private Integer messageId;

	private String content;

	private String title;

	private Date createTime;

	private Integer status;

	/** 店铺的已读记录 id */
	private Integer storeMessageId;

	public MessageDto(Integer messageId, String content, String title, Date createTime, Integer status) {
		// The five-argument form is for rows without a store read record; it leaves storeMessageId
		// null.
		this(messageId, content, title, createTime, status, null);
	}
}
