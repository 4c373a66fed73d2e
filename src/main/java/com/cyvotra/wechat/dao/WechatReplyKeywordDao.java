/*
 * Repository for reply keywords, listed by the rule they belong to or by account in sortNum order.
 */
package com.cyvotra.wechat.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.wechat.domain.WechatReplyKeyword;

import java.util.List;

public interface WechatReplyKeywordDao extends BaseDao<WechatReplyKeyword, Integer> {

	List<WechatReplyKeyword> findByReplyContentId(Integer replyContentId);

	List<WechatReplyKeyword> findByAppIdOrderBySortNum(String appId);
}
