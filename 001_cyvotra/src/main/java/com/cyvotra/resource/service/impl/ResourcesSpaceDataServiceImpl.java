package com.cyvotra.resource.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.resource.service.ResourcesSpaceDataService;

import org.springframework.stereotype.Service;

@Service
public class ResourcesSpaceDataServiceImpl extends BaseServiceImpl<ResourcesSpaceData, Integer> implements ResourcesSpaceDataService {
}
