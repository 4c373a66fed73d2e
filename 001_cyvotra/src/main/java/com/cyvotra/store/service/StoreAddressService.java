package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.store.domain.StoreAddress;

public interface StoreAddressService extends BaseService<StoreAddress, Integer> {
}
