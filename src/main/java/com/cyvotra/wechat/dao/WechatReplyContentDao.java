/*
 * Repository for WechatReplyContent rows that uses only the inherited BaseDao operations.
 */
package com.cyvotra.wechat.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.wechat.domain.WechatReplyContent;

public interface WechatReplyContentDao extends BaseDao<WechatReplyContent, Integer> {
}
