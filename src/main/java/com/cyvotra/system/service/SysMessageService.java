/*
 * Contract for messages written by the platform: paging them, saving one from a SysMessageDto, and
 * deleting a batch by id.
 */
package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.SysMessage;
import com.cyvotra.system.domain.dto.SysMessageDto;

import org.springframework.data.domain.Pageable;

public interface SysMessageService extends BaseService<SysMessage, Integer> {

	ResponseInfo getMessagePage(Pageable pageable);

	ResponseInfo saveMessage(SysMessageDto dto);

	ResponseInfo deleteMessage(Integer[] ids);
}
