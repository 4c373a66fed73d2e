/*
 * Service contract for bound accounts: lookup by owner, type and store or by appId, reading and
 * setting the current mini program's categories and server domains, and unbinding. Methods that
 * take an HttpServletRequest act on the current mini program and declare GlobalException.
 */
package com.cyvotra.wechat.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.wechat.domain.AbstractWeChatInfo;

import javax.servlet.http.HttpServletRequest;

public interface AbstractWeChatInfoService extends BaseService<AbstractWeChatInfo, Integer> {

	/** 店铺或平台（storeId 为空）绑定的公众号或小程序，没有时为 null */
	AbstractWeChatInfo findWeChatInfo(Integer ownerType, Integer wechatType, Integer storeId);

	/**
	 * Looks up a bound account by its WeChat appId.
	 */
	AbstractWeChatInfo findByAppId(String appId);

	/** 当前小程序在微信设置的类目 */
	ResponseInfo getCategory(HttpServletRequest request) throws GlobalException;

	/** 当前小程序的服务器域名 */
	ResponseInfo getModifyDomain(HttpServletRequest request) throws GlobalException;

	/** 把当前小程序的服务器域名设为开放平台设置中的域名 */
	ResponseInfo setModifyDomain(HttpServletRequest request) throws GlobalException;

	/** 解除绑定 */
	void deleteWeChatInfo(Integer id);
}
