package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.store.domain.Store;

public interface StoreService extends BaseService<Store, Integer> {
}
