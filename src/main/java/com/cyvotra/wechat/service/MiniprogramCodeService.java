/*
 * Service contract that keeps local drafts and templates in line with WeChat for the mini program
 * of the request. Syncing replaces the local rows, and templates can be added from drafts, deleted
 * or made the one in use.
 */
package com.cyvotra.wechat.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.wechat.domain.MiniprogramCode;

import javax.servlet.http.HttpServletRequest;

public interface MiniprogramCodeService extends BaseService<MiniprogramCode, Integer> {

	/** 以微信的草稿箱替换本地草稿 */
	ResponseInfo synchronousDraft(HttpServletRequest request) throws GlobalException;

	/** 以微信的模板库替换本地模板 */
	ResponseInfo synchronousTemplate(HttpServletRequest request) throws GlobalException;

	/** 把草稿加入模板库 */
	ResponseInfo addTemplate(HttpServletRequest request, Integer id) throws GlobalException;

	ResponseInfo deleteTemplate(HttpServletRequest request, Integer id) throws GlobalException;

	/** 设为当前使用的模板 */
	ResponseInfo updateTemplate(HttpServletRequest request, Integer id) throws GlobalException;
}
