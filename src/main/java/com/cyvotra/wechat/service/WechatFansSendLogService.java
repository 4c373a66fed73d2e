/*
 * Service contract for WechatFansSendLog rows that uses only the inherited BaseService operations.
 */
package com.cyvotra.wechat.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.wechat.domain.WechatFansSendLog;

public interface WechatFansSendLogService extends BaseService<WechatFansSendLog, Integer> {
}
