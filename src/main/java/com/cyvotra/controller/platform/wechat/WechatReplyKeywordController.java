/*
 * Manages auto-reply keywords under /keyword for the WeChat account tied to the current request.
 * Saving reads that account's appId from the request and stamps it on both the keyword and its
 * attached reply content, then hands them to WechatReplyKeywordService. Listing looks keywords up
 * by the same appId. As a plain Controller, each handler relies on its own ResponseBody annotation
 * to write the ResponseInfo as the response body.
 */
package com.cyvotra.controller.platform.wechat;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.error.OtherErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.util.SystemContextUtils;
import com.cyvotra.wechat.domain.AbstractWeChatInfo;
import com.cyvotra.wechat.domain.WechatReplyContent;
import com.cyvotra.wechat.domain.WechatReplyKeyword;
import com.cyvotra.wechat.service.WechatReplyKeywordService;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("/keyword")
@Controller
public class WechatReplyKeywordController extends BaseController<WechatReplyKeyword, Integer> {

	@Autowired
	private WechatReplyKeywordService wechatReplyKeywordService;

	@PostConstruct
	public void init() {
		// An empty array, so no query parameter names are registered with the base controller.
		String[] queryParams = {};
		super.setQueryParams(queryParams);
	}

	/**
	 * 添加关键字
	 * 
	 * @param request
	 * @param response
	 * @param replyKeyword
	 * @throws GlobalException
	 */
	@PostMapping("/save")
	@ResponseBody
	public ResponseInfo save(HttpServletRequest request, HttpServletResponse response,
			@RequestBody @Valid WechatReplyKeyword replyKeyword) throws GlobalException {
		// The account comes from the request context, not the body, so any appId sent by the
		// client on the keyword or content is overwritten by this one.
		AbstractWeChatInfo abs = SystemContextUtils.getWeChat(request);
		String appid = abs.getAppId();

		// A keyword is only saved together with its reply content. Without one, nothing is written
		// and the CONTENT_NOTNULL code and default message are returned.
		if (replyKeyword.getWechatReplyContent() != null) {
			replyKeyword.setAppId(appid);
			WechatReplyContent content = replyKeyword.getWechatReplyContent();
			content.setAppId(appid);
			replyKeyword.setWechatReplyContent(content);
			return wechatReplyKeywordService.saveKeyWork(replyKeyword);
		}
		return new ResponseInfo(OtherErrorCodeEnum.CONTENT_NOTNULL.getCode(),
				OtherErrorCodeEnum.CONTENT_NOTNULL.getDefaultMessage());
	}

	/**
	 * 查询所有关键字
	 * 
	 * @param request
	 * @param paginable
	 * @throws GlobalException
	 */
	@GetMapping("list")
	@ResponseBody
	@MoreSerializeField({
			// Each keyword is written with only its two match fields and replyContentId.
			@SerializeField(clazz = WechatReplyKeyword.class, includes = { "wordkeyEq", "wordkeyLike", "replyContentId" }) })
	public ResponseInfo list(HttpServletRequest request,
			@PageableDefault(sort = "sortNum", direction = Sort.Direction.ASC) Paginable paginable)
			throws GlobalException {
		AbstractWeChatInfo abs = SystemContextUtils.getWeChat(request);
		String appid = abs.getAppId();
		// The account's appId is the only value passed to the lookup.
		return wechatReplyKeywordService.findByAppId(appid);

	};

	/**
	 * 修改关键字
	 * 
	 * @param keyword
	 * @param response
	 * @throws GlobalException
	 */
	@PostMapping("/update")
	@ResponseBody
	public ResponseInfo updateKeyWord(@RequestBody @Valid WechatReplyKeyword keyword, HttpServletResponse response)
			throws GlobalException {
		// Unlike save, no account is read and no appId is set here. The keyword goes to the
		// service as received, and an empty ResponseInfo is returned whatever the service call
		// yields.
		wechatReplyKeywordService.updateKeyWork(keyword);

		return new ResponseInfo();
	};

}
