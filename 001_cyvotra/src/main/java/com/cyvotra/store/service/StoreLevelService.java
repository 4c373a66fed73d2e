package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.store.domain.StoreLevel;

public interface StoreLevelService extends BaseService<StoreLevel, Integer> {
}
