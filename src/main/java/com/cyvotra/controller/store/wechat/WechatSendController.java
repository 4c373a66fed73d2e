/*
 * Serves /wechatsend endpoints for send records, each linked to reply content and its material.
 * Every handler delegates to WechatSendService and returns its ResponseInfo. The three write
 * handlers first pass their BindingResult to the inherited validateBindingResult and only then
 * call the service.
 */
package com.cyvotra.controller.store.wechat;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.wechat.domain.WechatMaterial;
import com.cyvotra.wechat.domain.WechatReplyContent;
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

/**
 * As a RestController, every handler's ResponseInfo is written as the response body without a
 * per-method ResponseBody.
 */
@RestController
@RequestMapping("/wechatsend")
public class WechatSendController extends BaseController<WechatSend, Integer> {

	@Autowired
	private WechatSendService wechatSendService;

	@PostConstruct
	public void init() {
		// An empty array registers no query parameter names with the base controller.
		String[] queryParams = new String[]{};
		super.setQueryParams(queryParams);
	}

	/**
	 * Each send is written with only id, status, send hour, send date and its content. The content
	 * contributes its id and material, and the material only its id, media type, request and
	 * requestArray.
	 */
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	@MoreSerializeField({@SerializeField(clazz = WechatSend.class, includes = {"id", "status","sendHour","sendDate","wechatReplyContent"}),
			@SerializeField(clazz = WechatReplyContent.class, includes = {"id","wechatMaterial"}),
			@SerializeField(clazz = WechatMaterial.class, includes = {"id", "mediaType","request","requestArray"})})
	public ResponseInfo list(HttpServletRequest request, Paginable paginable,String date) throws GlobalException {
		return wechatSendService.listWechatSend(request,paginable,date);
	}

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(HttpServletRequest request, @RequestBody @Valid WechatSend wechatSend, BindingResult result) throws Exception {
		// Declaring BindingResult stops Spring from throwing on a failed Valid check, so this call
		// is where validation errors are acted on before the service is reached.
		validateBindingResult(result);
		return wechatSendService.saveWechatSend(request, wechatSend);
	}

	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public ResponseInfo update(HttpServletRequest request, @RequestBody @Valid WechatSend wechatSend, BindingResult result) throws Exception {
		// Same order as save: the validation result is checked before updateWechatSend is called.
		validateBindingResult(result);
		return wechatSendService.updateWechatSend(request, wechatSend);
	}

	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo deleteWechatSend(@RequestBody @Valid DeleteDto dels, BindingResult result) throws Exception {
		// After the validation check, only the ids inside the DeleteDto are forwarded.
		validateBindingResult(result);
		return wechatSendService.deleteWechatSend(dels.getIds());
	}

}
