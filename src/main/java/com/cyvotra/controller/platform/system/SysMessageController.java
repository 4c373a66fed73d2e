/*
 * Serves the /sysmessage endpoints for system messages: a paged list, a single message, saving
 * from a DTO, and bulk deletion. The list, save and delete calls go to SysMessageService, and the
 * single fetch uses the inherited BaseController get. The page and get endpoints carry
 * serialization annotations that list id, title, content and createTime for SysMessage. The
 * controller keeps no state of its own, so each request is a single delegation.
 */
package com.cyvotra.controller.platform.system;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.SysMessage;
import com.cyvotra.system.domain.dto.SysMessageDto;
import com.cyvotra.system.service.SysMessageService;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/sysmessage")
@RestController
public class SysMessageController extends
		BaseController<SysMessage, Integer> {

	@Autowired
	private SysMessageService sysMessageService;

	/**
	 * Runs once after dependency injection and gives the base controller an empty array of query
	 * parameter names.
	 */
	@PostConstruct
	public void init() {
		String[] queryParams = new String[] {};
		super.setQueryParams(queryParams);
	}

	/**
	 * 系统消息分页
	 * 
	 * @param request
	 * @param pageable
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/page", method = RequestMethod.GET)
	@MoreSerializeField(@SerializeField(clazz = SysMessage.class,includes={"id","title","content","createTime"}))
	public ResponseInfo page(HttpServletRequest request,
			@PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable)
			throws GlobalException {
		// If the request sends no sort, PageableDefault orders by createTime descending, so the
		// newest message comes first. Size and page number still come from the request, and the
		// service builds the whole ResponseInfo.
		return sysMessageService.getMessagePage(pageable);
	}

	/**
	 * 根据id获取系统消息
	 * 
	 * @param id
	 * @return
	 * @throws GlobalException
	 */
	@Override
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	@MoreSerializeField(@SerializeField(clazz = SysMessage.class,includes={"id","title","content","createTime"}))
	public ResponseInfo get(Integer id) throws GlobalException {
		// Overridden only to attach the field annotation to the response. The lookup by id is
		// still the base controller's get.
		return super.get(id);
	}

	/**
	 * 保存系统消息
	 * 
	 * @param dto
	 *            前台传递数据
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody SysMessageDto dto)
			throws GlobalException {
		// The DTO goes to the service as received; this body has no @Valid, unlike the delete
		// endpoint below.
		return sysMessageService.saveMessage(dto);
	}

	/**
	 * 批量删除系统消息
	 * 
	 * @param dels
	 *            id数组
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels,BindingResult result)
			throws GlobalException {
		// The DeleteDto was bound with @Valid, and its binding result is checked here before any
		// id reaches deleteMessage.
		this.validateBindingResult(result);
		return sysMessageService.deleteMessage(dels.getIds());
	}
}
