/*
 * Declares the keyword side of automatic replies on top of the generic CRUD base: saving a keyword
 * with its reply content, listing an account's keywords by app id, and updating a keyword.
 */
package com.cyvotra.wechat.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.wechat.domain.WechatReplyKeyword;

public interface WechatReplyKeywordService extends BaseService<WechatReplyKeyword, Integer> {

	/** 保存关键字及其回复内容 */
	ResponseInfo saveKeyWork(WechatReplyKeyword keyword);

	/** 公众号的全部关键字 */
	ResponseInfo findByAppId(String appId);

	/** 改写关键字，带回复内容时一并改写 */
	ResponseInfo updateKeyWork(WechatReplyKeyword keyword);
}
