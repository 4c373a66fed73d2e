/*
 * Service over SysMessage records that wraps paging, saving and deleting in ResponseInfo results.
 * Paging applies no filters, and both writes run in transactions.
 */
package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.SysMessage;
import com.cyvotra.system.domain.dto.SysMessageDto;
import com.cyvotra.system.service.SysMessageService;

import java.util.HashMap;

import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SysMessageServiceImpl extends BaseServiceImpl<SysMessage, Integer> implements SysMessageService {

	@Override
	public ResponseInfo getMessagePage(Pageable pageable) {
		// An empty parameter map applies no filter, so every message can appear on the page.
		return new ResponseInfo(getPage(new HashMap<>(), pageable, false));
	}

	@Override
	@Transactional
	public ResponseInfo saveMessage(SysMessageDto dto) {
		// The DTO builds the entity itself through createDomain, so the mapping from request
		// fields to entity fields is defined in SysMessageDto.
		save(dto.createDomain());
		return new ResponseInfo();
	}

	@Override
	@Transactional
	public ResponseInfo deleteMessage(Integer[] ids) {
		delete(ids);
		return new ResponseInfo();
	}
}
