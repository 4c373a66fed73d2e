/*
 * Service contract for mini program testers: checking whether a WeChat ID is already a tester,
 * binding on WeChat and saving, unbinding on WeChat and deleting, and listing an account's
 * testers.
 */
package com.cyvotra.wechat.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.wechat.domain.MiniprogramMember;

import java.util.List;

public interface MiniprogramMemberService extends BaseService<MiniprogramMember, Integer> {

	/** 该微信号是否已是小程序的体验者 */
	boolean isExist(String appId, String wechatId);

	/** 在微信绑定体验者并保存 */
	MiniprogramMember addMember(String appId, String wechatId, Integer storeId) throws GlobalException;

	/** 在微信解除体验者并删除 */
	void deleteMember(MiniprogramMember member) throws GlobalException;

	List<MiniprogramMember> getMember(String appId);
}
