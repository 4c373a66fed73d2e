/*
 * Declares no members beyond the BaseService operations for SystemMessagePush, keyed by Integer.
 */
package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.system.domain.SystemMessagePush;

public interface SystemMessagePushService extends BaseService<SystemMessagePush, Integer> {
}
