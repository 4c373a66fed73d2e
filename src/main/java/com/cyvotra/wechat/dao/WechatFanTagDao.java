/*
 * Repository for an account's fan tags, listed per account or found by WeChat tag id.
 */
package com.cyvotra.wechat.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.wechat.domain.WechatFanTag;

import java.util.List;

public interface WechatFanTagDao extends BaseDao<WechatFanTag, Integer> {

	List<WechatFanTag> findByAppId(String appId);

	WechatFanTag findByAppIdAndTagid(String appId, Integer tagid);
}
