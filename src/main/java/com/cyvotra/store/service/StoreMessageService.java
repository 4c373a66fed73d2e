/*
 * Declares how stores see platform messages: paged system and private messages for the store in
 * the current request, and all messages for a store at a given level. Read and delete are kept as
 * per-store marks, and there is an unread count. Deleting only hides a message for that store, so
 * the mark is recorded and the message itself remains.
 */
package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.domain.StoreMessage;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.data.domain.Pageable;

public interface StoreMessageService extends BaseService<StoreMessage, Integer> {

	/** 当前店铺的系统消息（MessageDto） */
	ResponseInfo getSysMessagePage(HttpServletRequest request, Pageable pageable);

	/** 当前店铺的私信（MessageDto） */
	ResponseInfo getPriMessagePage(HttpServletRequest request, Pageable pageable);

	/** 店铺的全部消息（MessageDto） */
	ResponseInfo getMessagePage(Integer storeId, Integer levelId, Pageable pageable);

	/** 店铺对该消息的标记 */
	List<StoreMessage> findByMessageId(Integer messageId, Integer storeId);

	/** 当前店铺标记消息为已读 */
	ResponseInfo saveStoreMes(HttpServletRequest request, Integer[] messageIds);

	/** 当前店铺删除消息（只对该店铺隐藏） */
	ResponseInfo delStoreMes(HttpServletRequest request, Integer[] messageIds);

	/** 店铺的未读消息数 */
	Long unreadMessage(Integer storeId, Integer levelId);
}
