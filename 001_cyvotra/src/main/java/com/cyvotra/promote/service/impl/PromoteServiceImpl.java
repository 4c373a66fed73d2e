package com.cyvotra.promote.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.promote.domain.Promote;
import com.cyvotra.promote.service.PromoteService;

import org.springframework.stereotype.Service;

@Service
public class PromoteServiceImpl extends BaseServiceImpl<Promote, Integer> implements PromoteService {
}
