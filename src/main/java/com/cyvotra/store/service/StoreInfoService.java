/*
 * Exposes only the generic base service operations for store info records.
 */
package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.store.domain.StoreInfo;

public interface StoreInfoService extends BaseService<StoreInfo, Integer> {
}
