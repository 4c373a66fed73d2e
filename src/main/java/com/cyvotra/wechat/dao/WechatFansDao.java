/*
 * Repository for official-account fans: all of an account's fans, those with a given subscribe
 * value, or one found by openid.
 */
package com.cyvotra.wechat.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.wechat.domain.WechatFans;

import java.util.List;

public interface WechatFansDao extends BaseDao<WechatFans, Integer> {

	List<WechatFans> findByAppId(String appId);

	List<WechatFans> findByAppIdAndSubscribe(String appId, Integer subscribe);

	WechatFans findByAppIdAndOpenid(String appId, String openid);
}
