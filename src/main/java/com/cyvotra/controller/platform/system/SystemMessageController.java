/*
 * Serves the /systemmessage endpoints by combining two services. SystemMessageService keeps
 * per-message state rows of type SystemMessage, and SysMessageService holds the message content as
 * SysMessage. The first time a message is fetched, a read-status row is saved, and the content is
 * returned. Other endpoints page messages, pass lists of ids to the service, and report the unread
 * count as JSON.
 */
package com.cyvotra.controller.platform.system;

import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.SysMessage;
import com.cyvotra.system.domain.SystemMessage;
import com.cyvotra.system.domain.dto.MessageDto;
import com.cyvotra.system.service.SysMessageService;
import com.cyvotra.system.service.SystemMessageService;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/systemmessage")
@RestController
public class SystemMessageController extends
		BaseController<SystemMessage, Integer> {

	@Autowired
	private SystemMessageService systemMessageService;

	@Autowired
	private SysMessageService sysMessageService;

	/**
	 * Runs once after injection and gives the base controller an empty array of query parameter
	 * names.
	 */
	@PostConstruct
	public void init() {
		String[] queryParams = new String[] {};
		super.setQueryParams(queryParams);
	}

	/**
	 * 获取系统消息
	 * 
	 * @param request
	 * @param pageable
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/messagepage", method = RequestMethod.GET)
	@MoreSerializeField(@SerializeField(clazz = MessageDto.class, includes = {
			"messageId", "content", "title", "createTime", "status" }))
	public ResponseInfo messagepage(HttpServletRequest request, Pageable pageable)
			throws GlobalException {
		// Neither paging endpoint has @PageableDefault, so size and sort come from the request or
		// Spring Data's defaults. This one calls getPages, while /page calls getMessagePage.
		return systemMessageService.getPages(pageable);
	}


	@RequestMapping(value = "/page", method = RequestMethod.GET)
	@MoreSerializeField(@SerializeField(clazz = MessageDto.class, includes = {
			"messageId", "content", "title", "createTime", "status" }))
	public ResponseInfo syspage(HttpServletRequest request, Pageable pageable)
			throws GlobalException {
		return systemMessageService.getMessagePage(pageable);
	}
	/**
	 * 获取消息详情 并更改已读未读状态
	 * 
	 * @param request
	 * @param messageId
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	@MoreSerializeField(@SerializeField(clazz = SysMessage.class, includes = {
			"messageId", "title", "content", "createTime" }))
	public ResponseInfo get(HttpServletRequest request, Integer messageId)
			throws GlobalException {

		// The state rows already stored for this message id decide whether this view writes a new
		// row.
		List<SystemMessage> list = systemMessageService
				.findByMessageId(messageId);
		// A null result and an empty list are treated alike. A new row with STATUS_READ is saved
		// only when no row exists, so repeat views add no duplicates. A row that already exists is
		// left as it is, whatever its status.
		if (list == null || list.isEmpty()) {
			SystemMessage systemMessage = new SystemMessage();
			systemMessage.setStatus(SystemMessage.STATUS_READ);
			systemMessage.setMessageId(messageId);
			systemMessageService.save(systemMessage);
		}
		// The reply comes from SysMessageService, not from the state row. The read row is saved
		// before this lookup, so it is written even if the lookup finds nothing.
		return new ResponseInfo(sysMessageService.get(messageId));

	}

	/**
	 * 清除回收站消息
	 * 
	 * @param del
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody DeleteDto del) throws GlobalException {
		// The endpoint is named save, but it takes a DeleteDto and passes only its id list to
		// saveMessage.
		return systemMessageService.saveMessage(del.getIds());

	}

	/**
	 * 批量删除未读消息
	 * 
	 * @param del
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo del(@RequestBody DeleteDto del) throws GlobalException {
		// The ids go straight to delMessage, because this body has no @Valid or BindingResult.
		return systemMessageService.delMessage(del.getIds());
	}

	/**
	 * 统计未读消息数量
	 * 
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/unread", method = RequestMethod.GET)
	public ResponseInfo unread() throws GlobalException {

		Long unreadCount = systemMessageService.unreadMessage();
		JSONObject object = new JSONObject();
		// The count sits under the exact key UnreadMessage, for example {"UnreadMessage":3} for
		// three unread messages. Clients depend on that spelling.
		object.put("UnreadMessage", unreadCount);
		return new ResponseInfo(object);
	}

}
