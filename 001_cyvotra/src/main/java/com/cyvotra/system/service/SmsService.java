package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.system.domain.Sms;

public interface SmsService extends BaseService<Sms, Integer> {
}
