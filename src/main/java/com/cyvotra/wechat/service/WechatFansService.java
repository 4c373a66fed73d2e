/*
 * Service contract for managing the fans of the official account resolved from the request. It
 * covers paging and syncing fans, moving fans onto and off the blacklist, creating, renaming,
 * deleting, assigning and syncing tags, and sending customer-service messages that are then
 * logged. Most request-based methods declare GlobalException. The last two methods take an appId
 * directly instead of a request.
 */
package com.cyvotra.wechat.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.wechat.bean.request.mp.message.MessageRequest;
import com.cyvotra.wechat.domain.WechatFans;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.data.domain.Pageable;

/**
 * 当前公众号（SystemContextUtils.getWeChat）的粉丝、黑名单、标签与客服消息
 */
public interface WechatFansService extends BaseService<WechatFans, Integer> {

	/** 粉丝分页：昵称模糊匹配，tagidList 为一个标签 id，black 为是否在黑名单 */
	ResponseInfo getFansPage(HttpServletRequest request, Pageable pageable, String nickname, String tagidList,
			Boolean black);

	/** 从微信同步全部粉丝及黑名单 */
	ResponseInfo sync(HttpServletRequest request, HttpServletResponse response) throws GlobalException;

	/** 从微信重新取选中粉丝的信息 */
	ResponseInfo syncFans(HttpServletRequest request, Integer[] ids) throws GlobalException;

	/**
	 * black and cancelblack take an id array like syncFans, moving the selected fans onto or off
	 * the blacklist.
	 */
	ResponseInfo black(HttpServletRequest request, Integer[] ids) throws GlobalException;

	ResponseInfo cancelblack(HttpServletRequest request, Integer[] ids) throws GlobalException;

	/**
	 * Creates a tag with the given name for the current account.
	 */
	ResponseInfo addTags(HttpServletRequest request, String tagName) throws GlobalException;

	/** 删除标签，tagid 为微信端标签 id */
	ResponseInfo deleteTags(HttpServletRequest request, Integer tagid) throws GlobalException;

	/** 标签改名，map 为 {tagid, tagName} */
	ResponseInfo updateTags(HttpServletRequest request, Map<String, Object> map) throws GlobalException;

	/** 设置粉丝的标签，map 为 {ids: 粉丝 id, tagidList: 标签 id}，粉丝的标签变为 tagidList */
	ResponseInfo setTags(HttpServletRequest request, Map<String, Object> map) throws GlobalException;

	/** 从微信同步标签 */
	ResponseInfo syncTags(HttpServletRequest request, HttpServletResponse response) throws GlobalException;

	ResponseInfo tags(HttpServletRequest request, HttpServletResponse response);

	/** 发客服消息并记录 */
	ResponseInfo send(HttpServletRequest request, MessageRequest messageRequest) throws GlobalException;

	/**
	 * Takes the appId directly, unlike the request-based methods above, so it can be called
	 * without a current account on the request.
	 */
	List<String> selectFansSex(String appId);

	List<String> selectFansSubscribe(String appId);
}
