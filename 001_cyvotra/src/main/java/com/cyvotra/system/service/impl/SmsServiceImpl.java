package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.system.domain.Sms;
import com.cyvotra.system.service.SmsService;

import org.springframework.stereotype.Service;

@Service
public class SmsServiceImpl extends BaseServiceImpl<Sms, Integer> implements SmsService {
}
