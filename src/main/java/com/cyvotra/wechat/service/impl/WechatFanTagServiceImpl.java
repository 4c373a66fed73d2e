/*
 * Spring service for fan tags, with only the CRUD behaviour inherited from the base service and no
 * methods of its own.
 */
package com.cyvotra.wechat.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.wechat.domain.WechatFanTag;
import com.cyvotra.wechat.service.WechatFanTagService;

import org.springframework.stereotype.Service;

@Service
public class WechatFanTagServiceImpl extends BaseServiceImpl<WechatFanTag, Integer> implements WechatFanTagService {
}
