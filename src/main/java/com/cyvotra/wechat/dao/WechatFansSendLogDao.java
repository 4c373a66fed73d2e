/*
 * Repository for WechatFansSendLog rows that uses only the inherited BaseDao operations.
 */
package com.cyvotra.wechat.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.wechat.domain.WechatFansSendLog;

public interface WechatFansSendLogDao extends BaseDao<WechatFansSendLog, Integer> {
}
