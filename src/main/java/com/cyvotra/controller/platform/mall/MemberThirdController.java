/*
 * Exposes admin endpoints that delete and save member third-party binding records through
 * MemberThirdService instead of the base class's generic persistence. Each handler first passes
 * its BindingResult to validateBindingResult and only then calls the service.
 */
package com.cyvotra.controller.platform.mall;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.member.domain.MemberThird;
import com.cyvotra.member.service.MemberThirdService;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 
 * @ClassName: MemberThirdController
 * @Description: 会员第三方绑定信息模块
 * 
 */
@RequestMapping("/memberthird")
@RestController
public class MemberThirdController extends BaseController<MemberThird, Integer> {

	@Autowired
	private MemberThirdService service;

	/***
	 * 删除
	 * @param dels
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels, BindingResult result) throws GlobalException {
		// Checked before the loop, so an invalid body deletes nothing.
		super.validateBindingResult(result);
		// Ids are deleted one service call at a time; an empty list makes no call and still
		// returns an empty success response.
		for (Integer id : dels.getIds()) {
			this.service.deleteInfo(id);
		}
		return new ResponseInfo();
	}

	@Override
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	@MoreSerializeField(@SerializeField(clazz = MemberThird.class, includes = { "id", "thirdId", "thirdUsername", "username", "thirdTypeCode", "memberId", "appId" }))
	public ResponseInfo save(@RequestBody @Valid MemberThird bean, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		// The reference returned by the service replaces the request body, so the response shows
		// what save hands back, limited to the listed fields.
		bean = this.service.save(bean);
		return new ResponseInfo(bean);
	}
}
