package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.system.domain.SysMessage;

public interface SysMessageService extends BaseService<SysMessage, Integer> {
}
