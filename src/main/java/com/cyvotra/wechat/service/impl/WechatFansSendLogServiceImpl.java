/*
 * Spring service for fan message send logs, with only the CRUD behaviour inherited from the base
 * service and no methods of its own.
 */
package com.cyvotra.wechat.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.wechat.domain.WechatFansSendLog;
import com.cyvotra.wechat.service.WechatFansSendLogService;

import org.springframework.stereotype.Service;

@Service
public class WechatFansSendLogServiceImpl extends BaseServiceImpl<WechatFansSendLog, Integer> implements WechatFansSendLogService {
}
