/*
 * Exposes HTTP endpoints for auto-reply content records under /wechatreplycontent, each returning
 * a ResponseInfo. Paging, lookup by id and create go through the inherited base-controller
 * operations. Update, batch delete and enable toggling go to WechatReplyContentService instead.
 * The serialize-field annotations on the read endpoints decide which fields of content, keyword
 * and material objects reach the JSON.
 */
package com.cyvotra.controller.platform.wechat;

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

@RequestMapping("/wechatreplycontent")
@RestController
public class WechatReplyContentController extends BaseController<WechatReplyContent, Integer> {

	@Autowired
	WechatReplyContentService wechatReplyContentService;

	@PostConstruct
	public void init() {
		// Runs once after injection, before any request is served, and registers msgType_LIKE as
		// the only query parameter name handed to the base controller.
		String[] queryParams = { "msgType_LIKE" };
		super.setQueryParams(queryParams);
	}

	/**
	 * 自动回复分页列表
	 * 
	 * @param request
	 * @param pageable
	 * @throws GlobalException
	 * @categroy BaseController page(分页列表)
	 */
	@GetMapping("/page")
	@ResponseBody
	@MoreSerializeField({
			// Content keeps its keyword list, while each keyword drops its wechatReplyContent
			// field, so nested keywords do not lead back to their parent. Audit fields and
			// keyEq/keyLike are dropped too.
			@SerializeField(clazz = WechatReplyKeyword.class, excludes = { "wechatReplyContent", "updateTime",
					"updateUser", "createTime", "createUser", "keyEq", "keyLike" }),
			@SerializeField(clazz = WechatReplyContent.class, includes = { "ruleName", "msgType", "id",
					"wechatReplyKeywordList" }) })
	public ResponseInfo page(HttpServletRequest request,
			@PageableDefault(sort = "sortNum", direction = Sort.Direction.ASC) Pageable pageable)
			throws GlobalException {
		// When the request has no sort parameter, pages are ordered by sortNum ascending through
		// the PageableDefault above.
		return super.getPage(request, pageable, false);

	}

	/**
	 * 根据id获取自动回复信息
	 * 
	 * @param request
	 * @param id
	 * @throws GlobalException
	 */
	@GetMapping("/get")
	@ResponseBody
	@MoreSerializeField({
			// Unlike the page view, the whole content object is returned except wechatReplyClick
			// and audit fields. Attached materials also leave out their wechatReplyContent field.
			@SerializeField(clazz = WechatReplyKeyword.class, excludes = { "wechatReplyContent", "updateTime",
					"updateUser", "createTime", "createUser", "keyEq", "keyLike" }),
			@SerializeField(clazz = WechatReplyContent.class, excludes = { "wechatReplyClick", "updateTime",
					"updateUser", "createTime", "createUser" }),
			@SerializeField(clazz = WechatMaterial.class, excludes = { "wechatReplyContent", "updateTime",
					"updateUser", "createTime", "createUser" }) })
	public ResponseInfo get(HttpServletRequest request, Integer id) throws GlobalException {
		// id is bound from a plain request parameter, so it arrives as null if the caller omits
		// it.
		return super.get(id);

	}

	/**
	 * 保存实体到数据库
	 * 
	 * @param wechatReplyContent
	 * @param result
	 * @throws GlobalException
	 * @categroy BaseController
	 */
	@Override
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	@ResponseBody
	public ResponseInfo save(@RequestBody @Valid WechatReplyContent wechatReplyContent, BindingResult result)
			throws GlobalException {
		// Because a BindingResult follows the validated body, Spring records validation errors in
		// result instead of rejecting the request, and the base save receives both.
		return super.save(wechatReplyContent, result);
	}

	/**
	 * 传递实体更新到数据库
	 * 
	 * @param wechatReplyContent
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	@ResponseBody
	public ResponseInfo update(@RequestBody @Valid WechatReplyContent wechatReplyContent) throws GlobalException {
		// No BindingResult follows the validated body here, so a validation failure makes Spring
		// reject the request before this line runs.
		return wechatReplyContentService.updateKeyWord(wechatReplyContent);
	}

	/**
	 * 批量删除
	 * 
	 * @param dels
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	@ResponseBody
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels) throws GlobalException {
		return wechatReplyContentService.deleteKeyWork(dels.getIds());
	}

	@RequestMapping(value = "/isEnable", method = RequestMethod.GET)
	@ResponseBody
	public ResponseInfo isEnable(Integer id, Boolean isEnable) throws GlobalException {
		wechatReplyContentService.isEnable(id, isEnable);
		// Any value the service call returns is not used; the reply is always a new default
		// ResponseInfo.
		return new ResponseInfo();
	}

}
