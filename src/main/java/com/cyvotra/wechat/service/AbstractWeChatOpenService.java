/*
 * Service contract for the open platform settings, which are kept as a single row: listing, saving
 * (which overwrites an existing row) and updating.
 */
package com.cyvotra.wechat.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.wechat.domain.AbstractWeChatOpen;

import java.util.List;

public interface AbstractWeChatOpenService extends BaseService<AbstractWeChatOpen, Integer> {

	List<AbstractWeChatOpen> findAll();

	/** 保存开放平台设置；已有设置时改写那一条 */
	ResponseInfo saveAbstractWeChatOpen(AbstractWeChatOpen weChatOpen);

	ResponseInfo updateAbstractWeChatOpen(AbstractWeChatOpen weChatOpen);
}
