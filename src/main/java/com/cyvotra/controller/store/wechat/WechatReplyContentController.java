/*
 * Exposes HTTP endpoints under /wechatreplycontent for reply content records. Paging, single reads
 * and save go to the generic BaseController operations, while update, delete and the enable toggle
 * go straight to WechatReplyContentService. init hands the base controller its query parameter
 * names once at startup, before any request is served. Every handler returns a ResponseInfo, and
 * the MoreSerializeField annotations narrow the fields written per class: the paged listing
 * carries a short summary of each rule and its keywords, and the single read carries most fields.
 */
package com.cyvotra.controller.store.wechat;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.wechat.domain.WechatMaterial;
import com.cyvotra.wechat.domain.WechatReplyContent;
import com.cyvotra.wechat.domain.WechatReplyKeyword;
import com.cyvotra.wechat.service.WechatReplyContentService;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/wechatreplycontent")
public class WechatReplyContentController extends BaseController<WechatReplyContent, Integer> {

	@Autowired
	WechatReplyContentService wechatReplyContentService;

	@PostConstruct
	public void init() {
		// msgType_LIKE is the only query parameter name registered with the base controller for
		// this entity.
		String[] queryParams = new String[]{"msgType_LIKE"};
		super.setQueryParams(queryParams);
	}

	/**
	 * Without a sort in the request, pages are ordered by id descending. Keyword entries omit
	 * their wechatReplyContent field, so each keyword is written without its parent content, and
	 * each content shows only its name, type, id and keyword list.
	 */
	@GetMapping("/page")
	@ResponseBody
	@MoreSerializeField({@SerializeField(clazz = WechatReplyKeyword.class, excludes = {"wechatReplyContent", "updateTime", "updateUser", "createTime", "createUser","keyEq","keyLike"}),
			@SerializeField(clazz = WechatReplyContent.class, includes = {"ruleName", "msgType", "id", "wechatReplyKeywordList"})})
	public ResponseInfo page(HttpServletRequest request, @PageableDefault(
			sort = {"id"},
			direction = Sort.Direction.DESC
	) Pageable pageable) throws GlobalException {
		return super.getPage(request, pageable, false);
	}


	/**
	 * The id is a plain request parameter, so a missing one reaches super.get as null. The read
	 * exposes keywords and material but omits the create/update time and user fields on every
	 * class listed.
	 */
	@GetMapping("/get")
	@ResponseBody
	@MoreSerializeField({@SerializeField(clazz = WechatReplyKeyword.class, excludes = {"wechatReplyContent", "updateTime", "updateUser", "createTime", "createUser","keyEq","keyLike"}),
			@SerializeField(clazz = WechatReplyContent.class, excludes = {"wechatReplyClick", "updateTime", "updateUser", "createTime", "createUser"}),
			@SerializeField(clazz = WechatMaterial.class, excludes = {"wechatReplyContent", "updateTime", "updateUser", "createTime", "createUser"})})
	public ResponseInfo get(HttpServletRequest request, Integer id) throws GlobalException {
		return super.get(id);
	}

	/**
	 * Overrides the base save to bind the JSON body here. Because the BindingResult is declared
	 * and passed along, validation errors reach the base save instead of Spring raising them
	 * before the method runs.
	 */
	@Override
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	@ResponseBody
	public ResponseInfo save(@RequestBody @Valid WechatReplyContent wechatReplyContent, BindingResult result) throws GlobalException {
		return super.save(wechatReplyContent, result);
	}

	/**
	 * Unlike save, no BindingResult is declared, so a body that fails validation makes Spring
	 * throw before updateKeyWord is called. This path bypasses the base controller and uses the
	 * service directly.
	 */
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	@ResponseBody
	public ResponseInfo update(@RequestBody @Valid WechatReplyContent wechatReplyContent) throws GlobalException {
		return wechatReplyContentService.updateKeyWord(wechatReplyContent);
	}

	/**
	 * Only the id list inside the DeleteDto is forwarded, and the service's ResponseInfo is
	 * returned unchanged.
	 */
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	@ResponseBody
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels) throws GlobalException {
		return wechatReplyContentService.deleteKeyWork(dels.getIds());
	}

	/**
	 * Both values are read from the query string and forwarded as given, null when absent. A new
	 * empty ResponseInfo is returned whenever the service call completes without throwing.
	 */
	@RequestMapping(value = "/isEnable", method = RequestMethod.GET)
	@ResponseBody
	public ResponseInfo isEnable(Integer id, Boolean isEnable) throws GlobalException {
		wechatReplyContentService.isEnable(id, isEnable);
		return new ResponseInfo();
	}

}
