/*
 * Registers the dynamic-record service as a Spring bean whose behaviour comes entirely from the
 * generic base implementation.
 */
package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.store.domain.DynamicRecord;
import com.cyvotra.store.service.DynamicRecordService;

import org.springframework.stereotype.Service;

@Service
public class DynamicRecordServiceImpl extends BaseServiceImpl<DynamicRecord, Integer> implements DynamicRecordService {
}
