package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.system.domain.SysMessage;
import com.cyvotra.system.service.SysMessageService;

import org.springframework.stereotype.Service;

@Service
public class SysMessageServiceImpl extends BaseServiceImpl<SysMessage, Integer> implements SysMessageService {
}
