/*
 * Service for resource spaces that adds nothing beyond the BaseService operations.
 */
package com.cyvotra.resource.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.resource.domain.ResourcesSpace;

public interface ResourcesSpaceService extends BaseService<ResourcesSpace, Integer> {
}
