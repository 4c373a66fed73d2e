/*
 * Exposes only the generic base service operations for dynamic records.
 */
package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.store.domain.DynamicRecord;

public interface DynamicRecordService extends BaseService<DynamicRecord, Integer> {
}
