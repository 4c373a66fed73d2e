package com.cyvotra.system.domain.dto;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺看到的一条消息及其已读状态
 */
@Getter
@Setter
public class MessageDto {

	private Integer messageId;

	private String title;

	private String content;

	private Date createTime;

	/** 1 已读，0 未读 */
	private Integer status;

	/** 店铺的已读记录 id */
	private Integer storeMessageId;
}
