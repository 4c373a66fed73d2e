/*
 * Exposes WeChat follower and tag operations under /wechatfans: paging followers, syncing
 * followers and tags, blacklisting, creating, deleting, renaming and assigning tags, follower
 * detail and message sending. Every handler except get passes the raw request, and the response
 * where needed, straight to WechatFansService, which builds the ResponseInfo itself. The
 * controller adds only routing, body binding, binding-result checks on the two blacklist
 * endpoints, and serialization field filters. Unlike the store controllers, it extends
 * BaseController and calls no store ownership check.
 */
package com.cyvotra.controller.store.wechat;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.wechat.bean.request.mp.message.MessageRequest;
import com.cyvotra.member.domain.Member;
import com.cyvotra.wechat.domain.WechatFans;
import com.cyvotra.wechat.service.WechatFansService;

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

@RestController
@RequestMapping("/wechatfans")
public class WechatFansController extends BaseController<WechatFans, Integer> {

	@Autowired
	private WechatFansService wechatFansService;
	
	@PostConstruct
	public void init(){
		// An empty array is registered, so the base class gets no request-driven filter names.
		String [] queryParams={};
		super.setQueryParams(queryParams);
	}
	
	@RequestMapping(value="/page",method = RequestMethod.GET)
	@MoreSerializeField(
			@SerializeField(clazz=WechatFans.class,includes={
					"id","username","subscribeTime","headimgurl","nickname","memberId","openid","tagidList"
			})
	)
	public ResponseInfo getFansByTagid(HttpServletRequest request ,@PageableDefault(sort="subscribeTime",direction=Sort.Direction.DESC)Pageable pageable,
			String nickname,String tagidList,Boolean black) throws GlobalException{
		// nickname, tagidList and black are optional query parameters passed through unchanged;
		// the default sort puts the latest subscribeTime first.
		return wechatFansService.getFansPage(request, pageable, nickname, tagidList,black);
	}
	
	@RequestMapping(value="/sync",method = RequestMethod.POST)
	public ResponseInfo sync(HttpServletRequest request,HttpServletResponse response) throws GlobalException{
		return wechatFansService.sync(request, response);
	}
	
	@RequestMapping(value="/syncFans",method = RequestMethod.POST)
	public ResponseInfo syncFans(HttpServletRequest request,@RequestBody DeleteDto del) throws GlobalException{
		// Ids from the DeleteDto body pick which followers are synced; no binding result is
		// checked on this endpoint.
		return wechatFansService.syncFans(request, del.getIds());
	}
	
	@RequestMapping(value="/black",method = RequestMethod.POST)
	public ResponseInfo black(HttpServletRequest request ,@Valid @RequestBody DeleteDto dels,BindingResult result) throws GlobalException{
		// Binding errors from the @Valid body are checked before the service acts.
		this.validateBindingResult(result);
		return wechatFansService.black(request, dels.getIds());
	}
	
	@RequestMapping(value="/cancelblack",method = RequestMethod.POST)
	public ResponseInfo cancelblack(HttpServletRequest request, @Valid @RequestBody DeleteDto dels,BindingResult result) throws GlobalException{
		this.validateBindingResult(result);
		// Reverses black for the same kind of id list, after the same binding check.
		return wechatFansService.cancelblack(request, dels.getIds());
	}
	
	@RequestMapping(value="/add",method = RequestMethod.GET)
	public ResponseInfo addTags(HttpServletRequest request,String tagName) throws GlobalException{
		// Despite the /add path, this creates a tag from the tagName query parameter on a GET.
		return wechatFansService.addTags(request, tagName);
	}
	
	@RequestMapping(value="/delete",method = RequestMethod.GET)
	public ResponseInfo deleteTags(HttpServletRequest request,Integer tagid) throws GlobalException{
		// Removes the tag named by the tagid query parameter, also on a GET.
		return wechatFansService.deleteTags(request, tagid);
	}
	
	@RequestMapping(value="/update",method = RequestMethod.POST)
	public ResponseInfo updateTags(HttpServletRequest request,@RequestBody Map<String,Object> map) throws GlobalException{
		// The body is an untyped map, and only the service gives its keys meaning.
		return wechatFansService.updateTags(request, map);
	}
	
	@RequestMapping(value="/set",method = RequestMethod.POST)
	public ResponseInfo setTags(HttpServletRequest request, @RequestBody Map<String, Object> map) throws GlobalException{
		// Takes the same untyped map shape as updateTags and hands it to setTags.
		return wechatFansService.setTags(request, map);
	}
	@GetMapping("/syncTags")
	public ResponseInfo syncTags(HttpServletRequest request,HttpServletResponse response) throws GlobalException{
		// GET endpoint that pulls tags through the service, passing the response along.
		return wechatFansService.syncTags(request,response);
	}
	
	@GetMapping("/tags")
	public ResponseInfo  tags(HttpServletRequest request ,HttpServletResponse response) throws GlobalException{
		// Reads tag data through the service with both request and response.
		return wechatFansService.tags(request, response);
	}
	
	@Override
	@GetMapping(value={"/get"})
	@MoreSerializeField({
		@SerializeField(clazz=WechatFans.class,includes={"id","username","subscribeTime","headimgurl","nickname","openid","member","tagidList"}),
		@SerializeField(clazz=Member.class,includes={"id","phone","email"})
	})
	public ResponseInfo get(Integer id) throws GlobalException {
		// Overridden only to attach a field filter that also includes the linked member's id,
		// phone and email.
		return super.get(id);
	}
	
	@PostMapping(value="/send")
	public ResponseInfo send(HttpServletRequest request,@RequestBody MessageRequest messageRequest)throws GlobalException{
		// The message body is bound to MessageRequest and sent by the service; no validation runs
		// here.
		return wechatFansService.send(request, messageRequest);
	}
}
