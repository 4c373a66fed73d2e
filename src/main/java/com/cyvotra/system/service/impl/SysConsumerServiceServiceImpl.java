/*
 * Spring service that saves edits to consumer-service records and builds a store-facing view of
 * one. updateInfo loads the stored row inside a transaction, copies the editable fields onto it
 * and writes it back. storeGetInfo reads one row in a read-only transaction and maps a subset of
 * its fields into a ConsumerServiceVO.
 */
package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.store.domain.vo.ConsumerServiceVO;
import com.cyvotra.system.domain.SysConsumerService;
import com.cyvotra.system.service.SysConsumerServiceService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SysConsumerServiceServiceImpl extends BaseServiceImpl<SysConsumerService, Integer>
		implements SysConsumerServiceService {

	@Override
	@Transactional
	public void updateInfo(SysConsumerService service) {
		// The stored row is loaded and changed in place, so any field not copied below keeps its
		// stored value instead of taking the submitted one.
		SysConsumerService old = findById(service.getId());
		old.setServiceName(service.getServiceName());
		old.setIsEnable(service.getIsEnable());
		old.setBond(service.getBond());
		old.setSortNum(service.getSortNum());
		old.setDescription(service.getDescription());
		old.setProtocolContent(service.getProtocolContent());
		old.setResourceId(service.getResourceId());
		old.setResourcesSpaceData(service.getResourcesSpaceData());
		update(old);
	}

	@Override
	@Transactional(readOnly = true)
	public ConsumerServiceVO storeGetInfo(Integer id) {
		SysConsumerService service = findById(id);
		ConsumerServiceVO vo = new ConsumerServiceVO();
		vo.setId(service.getId());
		vo.setServiceName(service.getServiceName());
		vo.setIsEnable(service.getIsEnable());
		vo.setBond(service.getBond());
		vo.setDescription(service.getDescription());
		// Only the URL of the attached resource is exposed, and a record with no resource data
		// gets a null url instead of failing.
		vo.setUrl(service.getResourcesSpaceData() == null ? null : service.getResourcesSpaceData().getUrl());
		return vo;
	}
}
