/*
 * Declares the reply-rule service on top of the generic CRUD base: updating a rule with new
 * keywords, deleting rules with their keywords, and a per-id call that takes a Boolean.
 */
package com.cyvotra.wechat.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.wechat.domain.WechatReplyContent;

public interface WechatReplyContentService extends BaseService<WechatReplyContent, Integer> {

	/** 改写回复规则，其关键字换为给出的关键字 */
	ResponseInfo updateKeyWord(WechatReplyContent content);

	/** 删除回复规则及其关键字 */
	ResponseInfo deleteKeyWork(Integer[] ids);

	void isEnable(Integer id, Boolean isEnable);
}
