/*
 * Service bean for resource spaces; all of its behaviour, including the dao it uses, comes from
 * BaseServiceImpl.
 */
package com.cyvotra.resource.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.resource.domain.ResourcesSpace;
import com.cyvotra.resource.service.ResourcesSpaceService;

import org.springframework.stereotype.Service;

@Service
public class ResourcesSpaceServiceImpl extends BaseServiceImpl<ResourcesSpace, Integer> implements ResourcesSpaceService {
}
