/*
 * Serves GET /logisticscompany/list, returning the logistics companies that
 * LogisticsCompanyService finds enabled, each trimmed to id, cnName and code for the store-side
 * client.
 */
package com.cyvotra.controller.store.store;

import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.system.domain.LogisticsCompany;
import com.cyvotra.system.service.LogisticsCompanyService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 物流公司
 */
@RestController
@RequestMapping("/logisticscompany")
public class LogisticsCompanyController extends BaseStoreController<LogisticsCompany, Integer> {
	@Autowired
    private LogisticsCompanyService service;

	@RequestMapping(value = "/list", method = RequestMethod.GET)
	@MoreSerializeField({
		@SerializeField(clazz=LogisticsCompany.class,includes= {"id","cnName","code"})
	})
	public ResponseInfo list() throws GlobalException{
		// Passing true asks for enabled companies only. No store id is applied, so every store
		// gets the same list.
		return new ResponseInfo(service.findByIsEnable(true));
	}
}
