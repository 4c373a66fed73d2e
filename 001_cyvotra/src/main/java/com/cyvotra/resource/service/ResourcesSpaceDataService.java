package com.cyvotra.resource.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.resource.domain.ResourcesSpaceData;

public interface ResourcesSpaceDataService extends BaseService<ResourcesSpaceData, Integer> {
}
