package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.store.domain.StoreAddress;
import com.cyvotra.store.service.StoreAddressService;

import org.springframework.stereotype.Service;

@Service
public class StoreAddressServiceImpl extends BaseServiceImpl<StoreAddress, Integer> implements StoreAddressService {
}
