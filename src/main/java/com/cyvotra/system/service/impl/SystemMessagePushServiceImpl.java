/*
 * Spring service for SystemMessagePush records that adds no logic of its own beyond the inherited
 * BaseServiceImpl operations.
 */
package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.system.domain.SystemMessagePush;
import com.cyvotra.system.service.SystemMessagePushService;

import org.springframework.stereotype.Service;

@Service
public class SystemMessagePushServiceImpl extends BaseServiceImpl<SystemMessagePush, Integer> implements SystemMessagePushService {
}
