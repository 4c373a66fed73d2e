/*
 * Repository for mini program testers, listed per account or found by account together with WeChat
 * ID.
 */
package com.cyvotra.wechat.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.wechat.domain.MiniprogramMember;

import java.util.List;

public interface MiniprogramMemberDao extends BaseDao<MiniprogramMember, Integer> {

	MiniprogramMember findByAppIdAndWechatId(String appId, String wechatId);

	List<MiniprogramMember> findByAppId(String appId);
}
