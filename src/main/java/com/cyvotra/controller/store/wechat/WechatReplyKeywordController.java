/*
 * Handles keyword rules under /keyword and ties each saved keyword and its reply content to the
 * WeChat public account of the current request. The app id comes from the WeChat info that
 * SystemContextUtils keeps on the request; StoreAdminInterceptor sets this in preHandle for a
 * resolved store user. Listing is scoped to that app id, while update forwards the body as
 * received.
 */
package com.cyvotra.controller.store.wechat;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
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

/**
 * Declared as a plain Controller rather than a RestController. Each handler therefore carries its
 * own ResponseBody so that its ResponseInfo is written as the body and not resolved as a view
 * name.
 */
@Controller
@RequestMapping("/keyword")
public class WechatReplyKeywordController extends BaseController<WechatReplyKeyword, Integer> {
	@Autowired
	private WechatReplyKeywordService wechatReplyKeywordService;

	@PostConstruct
	public void init() {
		// An empty array registers no query parameter names with the base controller.
		String[] queryParams = new String[]{};
		super.setQueryParams(queryParams);
	}

	@PostMapping("/save")
	@ResponseBody
	public ResponseInfo save(HttpServletRequest request, HttpServletResponse response, @RequestBody @Valid WechatReplyKeyword replyKeyword) throws GlobalException {
		// The WeChat info and the nested wechatReplyContent must both be present, because their
		// values are used directly. The same app id is stamped on the keyword and on its content
		// so that both records name one account before saveKeyWork runs.
		AbstractWeChatInfo abs = SystemContextUtils.getWeChat(request);
		String appid = abs.getAppId();
		replyKeyword.setAppId(appid);
		WechatReplyContent content = replyKeyword.getWechatReplyContent();
		content.setAppId(appid);
		replyKeyword.setWechatReplyContent(content);
		wechatReplyKeywordService.saveKeyWork(replyKeyword);
		return new ResponseInfo();
	}

	/**
	 * The default sort is sortNum ascending. The reply is whatever findByAppId returns for the
	 * current account's app id, and each keyword is serialized with only wordkeyEq, wordkeyLike
	 * and replyContentId.
	 */
	@GetMapping("list")
	@ResponseBody
	@MoreSerializeField(@SerializeField(clazz = WechatReplyKeyword.class, includes = {"wordkeyEq","wordkeyLike","replyContentId"}))
	public ResponseInfo list(HttpServletRequest request, @PageableDefault(
			sort = {"sortNum"},
			direction = Sort.Direction.ASC
	) Paginable paginable) throws GlobalException {
		AbstractWeChatInfo abs = SystemContextUtils.getWeChat(request);
		String appid = abs.getAppId();
		return wechatReplyKeywordService.findByAppId(appid);
	}

	/**
	 * The body reaches updateKeyWork as received, so unlike save no app id is stamped here. An
	 * empty ResponseInfo is returned once the service completes.
	 */
	@PostMapping("/update")
	@ResponseBody
	public ResponseInfo updateKeyWord(@RequestBody @Valid WechatReplyKeyword keyword, HttpServletResponse response) throws GlobalException {
		wechatReplyKeywordService.updateKeyWork(keyword);
		return new ResponseInfo();
	}
}
