/*
 * Contract for the platform inbox: paging all or only unread messages, marking batches read,
 * removing them and counting unread ones.
 */
package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.SystemMessage;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * 平台的消息收件箱
 */
public interface SystemMessageService extends BaseService<SystemMessage, Integer> {

	/** 全部消息及已读状态 */
	ResponseInfo getPages(Pageable pageable);

	/** 未读消息 */
	ResponseInfo getMessagePage(Pageable pageable);

	/**
	 * Inbox entries that refer to one message id.
	 */
	List<SystemMessage> findByMessageId(Integer messageId);

	/** 标为已读 */
	ResponseInfo saveMessage(Integer[] messageIds);

	/** 从收件箱删除 */
	ResponseInfo delMessage(Integer[] messageIds);

	Long unreadMessage();
}
