/*
 * Offers two admin endpoints under /pay for payment methods. Both hand the work to PayService,
 * which also builds the ResponseInfo that is returned. The list response drops the audit,
 * hasDeleted and pays fields from each Pay.
 */
package com.cyvotra.controller.platform.auth;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.Pay;
import com.cyvotra.system.service.PayService;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 
 * @Description: 支付方式
 */
@RestController
@RequestMapping("/pay")
public class PayController extends BaseController<Pay, Integer>{
	@Autowired
	private PayService payService;
	
	@GetMapping("/list")
	@MoreSerializeField(@SerializeField(clazz = Pay.class, excludes = {"updateTime", "createTime", "updateUser", "createUser", "hasDeleted", "pays"}))
	public ResponseInfo list(HttpServletRequest request, Paginable paginable) throws GlobalException {
		return payService.getPayList(request);
	}
	
	@PostMapping("/update")
    public ResponseInfo update(@RequestBody @Valid Pay bean) throws GlobalException {
		// No BindingResult is declared, so a body failing @Valid is rejected by Spring before
		// payUpdate runs.
		return payService.payUpdate(bean);
    }
}
