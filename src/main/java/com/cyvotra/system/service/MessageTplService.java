/*
 * Contract for message templates keyed by a message code, each with per-channel content that is
 * saved with the template or switched separately.
 */
package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.MessageTpl;

public interface MessageTplService extends BaseService<MessageTpl, Integer> {

	MessageTpl findByMesCode(String mesCode);

	/** 保存模板及其各渠道内容 */
	ResponseInfo saveMessageTpl(MessageTpl tpl);

	ResponseInfo updateMessageTpl(MessageTpl tpl);

	/** 开启或关闭一个渠道，id 为渠道内容的 id */
	ResponseInfo updateIsOpen(boolean isOpen, Integer id);
}
