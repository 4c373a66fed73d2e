/*
 * Serves a store's messages: paged system and private messages, a combined page selected by the
 * store's id and level, single-message reads, bulk read marking, deletion and an unread count.
 * Per-store read state is kept as StoreMessage rows found by message id and store id, while the
 * message text comes from SysMessage records; reading a message creates such a row when none
 * exists. Handlers either hand the request to StoreMessageService or resolve the store from it
 * first, and the service builds the ResponseInfo for the paging, read and delete calls.
 */
package com.cyvotra.controller.store.store;

import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreMessage;
import com.cyvotra.store.service.StoreMessageService;
import com.cyvotra.system.domain.SysMessage;
import com.cyvotra.system.domain.dto.MessageDto;
import com.cyvotra.system.service.SysMessageService;
import com.cyvotra.util.SystemContextUtils;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/message")
@RestController
public class StoreMessageController extends BaseStoreController<StoreMessage, Integer> {
	
	@Autowired
	private StoreMessageService storeMessageService;
	
	@Autowired
	private SysMessageService sysMessageService;

	@PostConstruct
	public void init(){
		// An empty array registers no query parameters; none of the handlers here call the base
		// class's getPage, since paging is done by StoreMessageService.
		String[] queryParams={};
		super.setQueryParams(queryParams);
	}

	@RequestMapping(value = "/page", method = RequestMethod.GET)
	@MoreSerializeField(
				@SerializeField( clazz=MessageDto.class,includes={"messageId","content","title","createTime","status","storeMessageId"})
			)
	public ResponseInfo page(HttpServletRequest request,Pageable pageable) throws GlobalException {
		// The service receives the whole request and returns the finished ResponseInfo, which is
		// then trimmed to the listed MessageDto fields.
		return storeMessageService.getSysMessagePage(request,pageable);
	}
	
	@RequestMapping(value = "/privatePage", method = RequestMethod.GET)
	@MoreSerializeField(
				@SerializeField( clazz=MessageDto.class,includes={"messageId","content","title","createTime","status","storeMessageId"})
			)
	public ResponseInfo privatePage(HttpServletRequest request,Pageable pageable) throws GlobalException {
		return storeMessageService.getPriMessagePage(request,pageable);
	}
	
	@RequestMapping(value = "/allpage", method = RequestMethod.GET)
	@MoreSerializeField(
				@SerializeField( clazz=MessageDto.class,includes={"messageId","content","title","createTime","status"})
			)
	public ResponseInfo allpage(HttpServletRequest request,Pageable pageable) throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		// Both the store id and the store's level id go to the service to select the messages;
		// this page's field list leaves out storeMessageId.
		return storeMessageService.getMessagePage(store.getId(),store.getLevelId(), pageable);
	}
	
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	@MoreSerializeField(
			@SerializeField( clazz=SysMessage.class,includes={"messageId","title","content","createTime"}))
	public ResponseInfo get(HttpServletRequest request,Integer messageId) throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		// 将记录状态改为已读
		List<StoreMessage> list = storeMessageService.findByMessageId(messageId, store.getId());
		// A null and an empty result both mean no record exists yet; an existing record is left as
		// it is, so its status is not rewritten here.
		if (list == null || list.isEmpty()) {
			StoreMessage storeMessage = new StoreMessage();
			storeMessage.setStatus(StoreMessage.STATUS_READ);
			storeMessage.setMessageId(messageId);
			storeMessage.setStoreId(store.getId());
			storeMessageService.save(storeMessage);
		}
		// The response carries the SysMessage itself, trimmed to messageId, title, content and
		// createTime, not the StoreMessage row.
		return new ResponseInfo(sysMessageService.get(messageId));
	}
	
	@RequestMapping(value = "/read", method = RequestMethod.POST)
	public ResponseInfo save(
			HttpServletRequest request,
			@RequestBody DeleteDto del) throws GlobalException {
	  // The DeleteDto body is used here only to carry the ids of the messages to mark as read.
	  return storeMessageService.saveStoreMes(request,del.getIds());
	}
	
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo del(
			HttpServletRequest request,
			@RequestBody DeleteDto del) throws GlobalException {
	  // The request and ids are handed to the service, which performs the deletion and builds the
	  // response.
	  return storeMessageService.delStoreMes(request,del.getIds());
	}
	
	/**
	 * 未读消息数量
	 */
	@RequestMapping(value= "/unread",method = RequestMethod.GET)
	public ResponseInfo unread(HttpServletRequest request) throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		// The count comes back as a Long; for 3 unread messages the returned object is
		// {"UnreadMessage": 3}.
		Long messages = storeMessageService.unreadMessage(store.getId(),store.getLevelId());
		JSONObject object = new JSONObject();
		object.put("UnreadMessage", messages);
		return new ResponseInfo(object);
	}
}
