/*
 * Creates and deletes stored-file records, keeping the file held in FileStorage in step with each
 * record's row.
 */
package com.cyvotra.resource.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.resource.base.FileStorage;
import com.cyvotra.resource.domain.ResourcesSpace;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.resource.service.ResourcesSpaceDataService;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ResourcesSpaceDataServiceImpl extends BaseServiceImpl<ResourcesSpaceData, Integer>
		implements ResourcesSpaceDataService {

	@Autowired
	private FileStorage fileStorage;

	@Override
	public int selectCount(Integer storeId) {
		// Counts the rows whose storeId equals the given store, passing the id as a one-element
		// string array.
		return count(Collections.singletonMap("EQ_storeId_Integer", new String[] { String.valueOf(storeId) }))
				.intValue();
	}

	@Override
	@Transactional
	public ResourcesSpaceData save(ResourcesSpace.ResourcesSpaceOwnerType ownerType, Integer storeId, Integer memberId,
			Integer spaceId, String alias, Integer size, String url, String dimensions, Integer resourceType) {
		ResourcesSpaceData data = new ResourcesSpaceData();
		// ownerType must not be null, because its code is read directly.
		data.setOwnerType(ownerType.getCode());
		data.setStoreId(storeId);
		data.setMemberId(memberId);
		if (spaceId != null) {
			// getReference links the space by id without loading it, and a null spaceId leaves the
			// file outside any space.
			data.setSpace(em.getReference(ResourcesSpace.class, spaceId));
		}
		data.setAlias(alias);
		data.setSize(size);
		data.setUrl(url);
		data.setDimensions(dimensions);
		data.setResourceType(resourceType);
		// New records start with no references.
		data.setRefCount(0);
		return dao.save(data);
	}

	/** 删除记录及其存放的文件 */
	@Override
	@Transactional
	public void physicalDelete(Integer[] ids) {
		// Ids with no matching row are skipped, and each row is deleted before its file.
		for (ResourcesSpaceData data : dao.findAllById(Arrays.asList(ids))) {
			dao.delete(data);
			try {
				fileStorage.delete(data.getUrl());
			} catch (IOException e) {
				// Wrapping the error as unchecked makes the transaction roll back the row
				// deletions, but files already removed earlier in the loop stay removed.
				throw new UncheckedIOException(e);
			}
		}
	}
}
