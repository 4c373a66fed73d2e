/*
 * Returns the express delivery templates of one store under /storeexpresstpl by asking
 * StoreExpressTplService for that store's templates. Both the template and detail classes are cut
 * to fixed field lists in the response.
 */
package com.cyvotra.controller.platform.product;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.domain.StoreExpressTpl;
import com.cyvotra.store.domain.StoreExpressTplDetail;
import com.cyvotra.store.service.StoreExpressTplService;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/storeexpresstpl")
@RestController
public class StoreExpressTplController extends BaseController<StoreExpressTpl, Integer> {
	
	@Autowired
	private StoreExpressTplService service;
	
	@PostConstruct
	public void init(){
		// Filter specs for store id and template type are registered here. The list endpoint below
		// takes storeId directly and does not read them.
		String[] queryParams = new String[]{"storeId_EQ","tplType_EQ"};
		super.setQueryParams(queryParams);
	}
	
	@RequestMapping(value="/list",method = RequestMethod.GET)
	@MoreSerializeField({
		// Each detail row keeps its delivery way, district id list, the first and additional price
		// and count fields, and the default flag. Templates keep tplDetails, so those rows appear
		// nested under each template.
		@SerializeField(clazz = StoreExpressTplDetail.class, includes = {"id", "deliveryWay", "districtidList", "firstPrice", "firstNum", "addPrice", "addNum","isDefault"}),
		@SerializeField(clazz = StoreExpressTpl.class, includes = {"id", "expressName", "isFree","tplType","storeId","tplDetails"})
	})
	public ResponseInfo list(@RequestParam Integer storeId) throws GlobalException {
		// storeId is a required parameter, and all narrowing to that store is left to findByStore.
		return new ResponseInfo(service.findByStore(storeId));
	}
}
