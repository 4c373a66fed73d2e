/*
 * Serves /wechatfans endpoints for the fans and fan tags of the WeChat account tied to the
 * request. Most handlers pass the request straight to WechatFansService, which also builds the
 * response. These cover paging, syncing fans and tags, blacklisting, creating, deleting, renaming
 * and assigning tags, and sending messages. Two handlers work differently. check queries
 * WechatFanTagService itself to see whether a tag name is free. get uses the base controller
 * lookup with a wider field set that includes the linked member.
 */
package com.cyvotra.controller.platform.wechat;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.error.OtherErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.wechat.bean.request.mp.message.MessageRequest;
import com.cyvotra.member.domain.Member;
import com.cyvotra.util.SystemContextUtils;
import com.cyvotra.wechat.domain.AbstractWeChatInfo;
import com.cyvotra.wechat.domain.WechatFanTag;
import com.cyvotra.wechat.domain.WechatFans;
import com.cyvotra.wechat.service.WechatFanTagService;
import com.cyvotra.wechat.service.WechatFansService;

import java.text.Normalizer;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/wechatfans")
@RestController
public class WechatFansController extends BaseController<WechatFans,Integer>{

    @Autowired
    private WechatFansService wechatFansService;
    
    @Autowired
    private WechatFanTagService wechatFanTagService;
    
    @PostConstruct
    public void init() {
        // No generic query parameters are registered; paging filters arrive only as the explicit
        // nickname, tagidList and black arguments.
        String[] queryParams = {};
        super.setQueryParams(queryParams);
    }

    @RequestMapping(value = "/page", method = RequestMethod.GET)
    @MoreSerializeField({ @SerializeField(clazz = WechatFans.class, includes = {"id","username","subscribeTime","headimgurl","nickname","memberId","openid","tagidList"})})
    public ResponseInfo page(HttpServletRequest request, @PageableDefault(sort = "subscribeTime", direction = Sort.Direction.DESC) Pageable pageable, String nickname,String tagidList,Boolean black) throws GlobalException{
        // Without a sort in the request, the newest subscribers come first; filtering by nickname,
        // tag and blacklist flag is left to the service.
        return wechatFansService.getFansPage(request, pageable, nickname, tagidList, black);
    }

    @RequestMapping(value = "/sync", method = RequestMethod.GET)
    public ResponseInfo sync(HttpServletRequest request,HttpServletResponse response) throws GlobalException{
        return wechatFansService.sync(request,response);
    }
    
    @RequestMapping(value = "/syncFans", method = RequestMethod.POST)
    public ResponseInfo syncFans(HttpServletRequest request,@RequestBody DeleteDto del) throws GlobalException{
        // The body is not marked @Valid here, so the ids reach the service unchecked, unlike black
        // and cancelblack.
        return wechatFansService.syncFans(request,del.getIds());
    }
    
    @RequestMapping(value = "/black", method = RequestMethod.POST)
    public ResponseInfo black(HttpServletRequest request,@RequestBody @Valid DeleteDto dels, BindingResult result) throws GlobalException{
        super.validateBindingResult(result);
        return wechatFansService.black(request,dels.getIds());
    }
    
    @RequestMapping(value = "/cancelblack", method = RequestMethod.POST)
    public ResponseInfo cancelblack(HttpServletRequest request,@RequestBody @Valid DeleteDto dels, BindingResult result) throws GlobalException{
        super.validateBindingResult(result);
        return wechatFansService.cancelblack(request,dels.getIds());
    }

    /**
     * /add and /delete act on tags, not fans, and both are plain GET requests taking the tag name
     * or tag id as a query parameter.
     */
    @RequestMapping(value = "/add", method = RequestMethod.GET)
    public ResponseInfo addTags(HttpServletRequest request,String tagName) throws GlobalException{
        return wechatFansService.addTags(request,tagName);
    }
    
    @RequestMapping(value = "/delete", method = RequestMethod.GET)
    public ResponseInfo deleteTags(HttpServletRequest request,Integer tagid) throws GlobalException{
        return wechatFansService.deleteTags(request,tagid);
    }
    
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public ResponseInfo updateTags(HttpServletRequest request,@RequestBody Map<String,Object> map) throws GlobalException{
        return wechatFansService.updateTags(request,map);
    }
    
    @RequestMapping(value = "/check", method = RequestMethod.GET)
    public ResponseInfo check(HttpServletRequest request,String tagName) throws GlobalException{
    	// The app id comes from the request's WeChat context, so the name check is limited to the
    	// tags of that account.
    	AbstractWeChatInfo abs = SystemContextUtils.getWeChat(request);
    	String appid= abs.getAppId();
		Map<String, String[]> params = super.getCommonParams(request);
		// NFKD turns compatibility forms into their plain equivalents before comparing, e.g. the
		// full-width letter U+FF21 becomes "A". A missing tagName makes Normalizer throw
		// NullPointerException.
		tagName = Normalizer.normalize(tagName, Normalizer.Form.NFKD);
		// Both filters are exact matches added on top of the common request parameters, so a tag
		// is a duplicate only when name and app id both equal.
		params.put("EQ_tagName_String", new String[] { tagName });
		params.put("EQ_appId_String", new String[]{appid});
		List<WechatFanTag> tags = wechatFanTagService.getList(params, null,false);
		// A null or empty result means the name is free and the check succeeds; any match returns
		// the already-existed error with false as data.
		if (tags == null || tags.isEmpty()) {
			return new ResponseInfo();
		} else {
			return new ResponseInfo(OtherErrorCodeEnum.WECHAT_TAGNAME_ALREADY_EXISTED.getCode(),
					OtherErrorCodeEnum.WECHAT_TAGNAME_ALREADY_EXISTED.getDefaultMessage(), false);
		}
    }
    
    @RequestMapping(value = "/set", method = RequestMethod.POST)
    public ResponseInfo setTags(HttpServletRequest request,@RequestBody Map<String,Object> map) throws GlobalException{
        return wechatFansService.setTags(request,map);
    }
    
    @GetMapping("/syncTags")
    public ResponseInfo syncTags(HttpServletRequest request,HttpServletResponse response) throws GlobalException{
        return wechatFansService.syncTags(request, response);
    }
    
    @GetMapping("/tags")
    @MoreSerializeField({ @SerializeField(clazz = WechatFanTag.class, includes = { "id", "tagName", "userCount" }) })
    public ResponseInfo tags(HttpServletRequest request,HttpServletResponse response) throws GlobalException{
        return wechatFansService.tags(request,response);
    }
    
    /**
     * Unlike page, which exposes only memberId, this returns the linked member with its phone and
     * email.
     */
    @Override
    @GetMapping("/get")
    @MoreSerializeField({ @SerializeField(clazz = WechatFans.class, includes = {"id","username","subscribeTime","headimgurl","nickname","openid","member","tagidList"}),
            @SerializeField(clazz = Member.class, includes = {"id","phone","email"})})
    public ResponseInfo get(Integer id) throws GlobalException {
        return super.get(id);
    }
    
    @PostMapping("/send")
    public ResponseInfo send(HttpServletRequest request,@RequestBody MessageRequest messageRequest) throws GlobalException {
        // The message body is passed on as received; sending and its response are handled in the
        // service.
        return wechatFansService.send(request, messageRequest);
    }
}
