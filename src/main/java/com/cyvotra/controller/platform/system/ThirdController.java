/*
 * Serves the /third endpoints, which read and update a Third record through ThirdService. A read
 * chooses its lookup key from the request parameters. An update has its bound entity checked
 * before the service call.
 */
package com.cyvotra.controller.platform.system;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.Third;
import com.cyvotra.system.service.ThirdService;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/third")
@RestController
public class ThirdController extends BaseController<Third, Integer> {

	@Autowired
	private ThirdService service;
	
	/**
	 * 当id存在时根据id获取第三方项目信息
	 * 当id不存在时， 根据code获取第三方项目信息
	 * @param id
	 * @param code
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	@SerializeField(clazz = Third.class, includes={"id", "appId","appKey","isEnable","reMark","isAuthorization"})
	public ResponseInfo get(Integer id, String code) throws GlobalException{
		// id takes priority when both are sent: id=5&code=x looks up record 5 and ignores code.
		// Without an id, code is passed on as given, even if it is also absent.
		if(id!=null){
			return new ResponseInfo(service.getById(id));
		}
		return new ResponseInfo(service.getByCode(code));
	}
	
	@Override
	@RequestMapping(value = "/update",method = RequestMethod.POST)
	public ResponseInfo update(@RequestBody @Valid Third third,BindingResult result) throws GlobalException {
		// Binding errors from @Valid are checked before updateThird receives the entity. This
		// override sends the update to ThirdService instead of the base controller.
		validateBindingResult(result);
		return service.updateThird(third);
	}
}
