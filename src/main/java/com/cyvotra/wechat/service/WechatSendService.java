/*
 * Declares scheduled mass sends for the current official account. Listing, saving and updating
 * take the servlet request alongside the data, and every method except sendDue can throw
 * GlobalException. sendDue reports how many due sends it pushed out as a plain int rather than a
 * ResponseInfo.
 */
package com.cyvotra.wechat.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.wechat.domain.WechatSend;

import javax.servlet.http.HttpServletRequest;

/**
 * 当前公众号的定时群发
 */
public interface WechatSendService extends BaseService<WechatSend, Integer> {

	/** 群发列表，date（yyyy-MM-dd）给出时只列那一天的 */
	ResponseInfo listWechatSend(HttpServletRequest request, Paginable paginable, String date) throws GlobalException;

	ResponseInfo saveWechatSend(HttpServletRequest request, WechatSend wechatSend) throws GlobalException;

	ResponseInfo updateWechatSend(HttpServletRequest request, WechatSend wechatSend) throws GlobalException;

	/** 删除群发，已发出的同时在微信删除 */
	ResponseInfo deleteWechatSend(Integer[] ids) throws GlobalException;

	/** 发出已到发送时间的群发，返回发出的条数 */
	int sendDue();
}
