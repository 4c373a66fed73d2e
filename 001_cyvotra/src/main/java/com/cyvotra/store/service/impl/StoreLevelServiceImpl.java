package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.store.domain.StoreLevel;
import com.cyvotra.store.service.StoreLevelService;

import org.springframework.stereotype.Service;

@Service
public class StoreLevelServiceImpl extends BaseServiceImpl<StoreLevel, Integer> implements StoreLevelService {
}
