/*
 * Service contract for WechatFanTag rows that uses only the inherited BaseService operations.
 */
package com.cyvotra.wechat.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.wechat.domain.WechatFanTag;

public interface WechatFanTagService extends BaseService<WechatFanTag, Integer> {
}
