package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.service.StoreService;

import org.springframework.stereotype.Service;

@Service
public class StoreServiceImpl extends BaseServiceImpl<Store, Integer> implements StoreService {
}
