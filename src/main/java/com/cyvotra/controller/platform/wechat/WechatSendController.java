/*
 * Handles scheduled-send records for WeChat under /wechatsend. Each endpoint passes its input
 * straight to WechatSendService, which builds the ResponseInfo. The controller itself only checks
 * validation results first and, for listing, limits the JSON fields.
 */
package com.cyvotra.controller.platform.wechat;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.wechat.domain.WechatMaterial;
import com.cyvotra.wechat.domain.WechatSend;
import com.cyvotra.wechat.service.WechatSendService;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/wechatsend")
@RestController
public class WechatSendController extends BaseController<WechatSend, Integer> {

	@Autowired
	private WechatSendService wechatSendService;

	@PostConstruct
	public void init() {
		// No query parameter names are registered with the base controller.
		String[] queryParams = {};
		super.setQueryParams(queryParams);
	}

	@RequestMapping(value = "/list", method = RequestMethod.GET)
	@MoreSerializeField({
		// Each send record shows its id, status, sendHour, sendDate and material. The nested
		// material shows only its id, mediaType, request and requestArray.
		@SerializeField(clazz = WechatSend.class, includes = { "id", "status", "sendHour", "sendDate", "wechatMaterial" }) , 
		@SerializeField(clazz = WechatMaterial.class, includes = { "id", "mediaType", "request", "requestArray" }) })
	public ResponseInfo list(HttpServletRequest request, Paginable paginable, String date) throws GlobalException {
		// date is bound from a plain request parameter as a String. It is null when omitted and
		// goes to the service unparsed.
		return wechatSendService.listWechatSend(request, paginable, date);
	}

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(HttpServletRequest request, @RequestBody @Valid WechatSend wechatSend,
			BindingResult result) throws Exception {
		// The binding result goes to the inherited validation check before the service sees the
		// entity.
		validateBindingResult(result);
		return wechatSendService.saveWechatSend(request, wechatSend);
	}

	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public ResponseInfo update(HttpServletRequest request, @RequestBody @Valid WechatSend wechatSend,
			BindingResult result) throws Exception {
		// Same order as save: validation is checked first, then the request and entity go to the
		// update.
		validateBindingResult(result);
		return wechatSendService.updateWechatSend(request, wechatSend);
	}

	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo deleteWechatSend(@RequestBody @Valid DeleteDto dels, BindingResult result) throws Exception {
		super.validateBindingResult(result);
		// Only the id list from the body is passed to the service.
		return wechatSendService.deleteWechatSend(dels.getIds());
	}

}
