/*
 * Exposes platform endpoints under /promote/store/ for store promotions: a filtered, paged search
 * and a bulk delete, both passed straight to PromoteService. The search combines promotion name,
 * store name, a single promotion type, status and a time window. The delete takes its ids from a
 * validated JSON body.
 */
package com.cyvotra.controller.platform.promote;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.promote.domain.Promote;
import com.cyvotra.promote.service.PromoteService;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value="/promote/store/")
public class StorePromoteController extends BaseController<Promote, Integer>{
	
	@Autowired
	private PromoteService service;
	
	@MoreSerializeField({
		// Promotions are returned without their store and statistic objects.
		@SerializeField(clazz=Promote.class, excludes={ "store", "statistic"})
	})
	@RequestMapping(value="/page")
	public ResponseInfo page(String name, String storeName, Short promoteType, Promote.PromoteStatus status, Date beginTime, Date endTime, @PageableDefault(sort="id", direction=Sort.Direction.DESC) Pageable pageable, HttpServletRequest request) throws GlobalException{
		// The service takes a list of types, so the single requested type is wrapped in a
		// one-element list.
		List<Short> types = Arrays.asList(promoteType);
		// Results default to id descending. The leading false and null arguments are fixed here
		// and are not taken from the request.
		return new ResponseInfo(service.getPage(false, null, storeName, types, status, name, beginTime, endTime, pageable));
	}
	
	@RequestMapping(value="/delete", method= RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels, BindingResult result, HttpServletRequest request) throws GlobalException{
		// Validation errors on the body are raised before anything is deleted.
		this.validateBindingResult(result);
		// All ids in the body go to the service in one call.
		service.delete(true, dels.getIds());
		return new ResponseInfo();
	}

}
