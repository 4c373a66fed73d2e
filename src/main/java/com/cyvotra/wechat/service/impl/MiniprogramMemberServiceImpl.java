/*
 * Manages mini program testers. Adding binds the WeChat id as a tester on the account found by app
 * id and stores the userstr WeChat returns. Deleting unbinds with that stored userstr before
 * removing the row. Lookups go by app id and WeChat id.
 */
package com.cyvotra.wechat.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.wechat.util.client.WeChatClient;
import com.cyvotra.wechat.dao.MiniprogramMemberDao;
import com.cyvotra.wechat.domain.MiniprogramMember;
import com.cyvotra.wechat.service.AbstractWeChatInfoService;
import com.cyvotra.wechat.service.MiniprogramMemberService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MiniprogramMemberServiceImpl extends BaseServiceImpl<MiniprogramMember, Integer>
		implements MiniprogramMemberService {

	@Autowired
	private MiniprogramMemberDao miniprogramMemberDao;
	@Autowired
	private AbstractWeChatInfoService weChatInfoService;
	@Autowired
	private WeChatClient weChatClient;

	@Override
	public boolean isExist(String appId, String wechatId) {
		return miniprogramMemberDao.findByAppIdAndWechatId(appId, wechatId) != null;
	}

	@Override
	@Transactional
	public MiniprogramMember addMember(String appId, String wechatId, Integer storeId) throws GlobalException {
		// The WeChat bind comes first, so a failed call throws before any local row is created.
		JSONObject answer = weChatClient.post(weChatInfoService.findByAppId(appId), "/wxa/bind_tester",
				new JSONObject().fluentPut("wechatid", wechatId));
		MiniprogramMember member = new MiniprogramMember();
		member.setAppId(appId);
		member.setWechatId(wechatId);
		member.setStoreId(storeId);
		// The userstr is kept because unbinding later sends it instead of the WeChat id.
		member.setUserstr(answer.getString("userstr"));
		return save(member);
	}

	@Override
	@Transactional
	public void deleteMember(MiniprogramMember member) throws GlobalException {
		// With an id the row is found by id, otherwise by app id and WeChat id from the given
		// member.
		MiniprogramMember stored = member.getId() != null ? findById(member.getId())
				: miniprogramMemberDao.findByAppIdAndWechatId(member.getAppId(), member.getWechatId());
		// Nothing happens if no row is found or if the stored row belongs to a different app id
		// than the request names.
		if (stored == null || !stored.getAppId().equals(member.getAppId())) {
			return;
		}
		// The unbind uses the stored row's app id and userstr, not the values passed in.
		weChatClient.post(weChatInfoService.findByAppId(stored.getAppId()), "/wxa/unbind_tester",
				new JSONObject().fluentPut("userstr", stored.getUserstr()));
		miniprogramMemberDao.delete(stored);
	}

	@Override
	public List<MiniprogramMember> getMember(String appId) {
		return miniprogramMemberDao.findByAppId(appId);
	}
}
