/*
 * Service for stored-file records: it counts a store's files and creates a record for an uploaded
 * file from its owner, space, URL and metadata.
 */
package com.cyvotra.resource.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.resource.domain.ResourcesSpace;
import com.cyvotra.resource.domain.ResourcesSpaceData;

public interface ResourcesSpaceDataService extends BaseService<ResourcesSpaceData, Integer> {

	/** 店铺的文件数 */
	int selectCount(Integer storeId);

	/** 记录一个上传的文件 */
	ResourcesSpaceData save(ResourcesSpace.ResourcesSpaceOwnerType ownerType, Integer storeId, Integer memberId,
			Integer spaceId, String alias, Integer size, String url, String dimensions, Integer resourceType);
}
