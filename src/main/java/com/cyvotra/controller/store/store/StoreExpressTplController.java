/*
 * Manages the current store's express templates and their detail rows over REST. List and page
 * queries first add a storeId equality filter built from the request's store, then delegate to the
 * base class, so results are restricted by that filter. Save and update take a DTO wrapping the
 * template; save checks binding errors and writes the store id, while update and delete pass the
 * template or the ids through checkStore before StoreExpressTplService or the base batch delete
 * writes anything. Single reads go through the service's getInfo rather than the generic get.
 */
package com.cyvotra.controller.store.store;

import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreExpressTpl;
import com.cyvotra.store.domain.StoreExpressTplDetail;
import com.cyvotra.store.domain.dto.StoreExpressTplDTO;
import com.cyvotra.store.service.StoreExpressTplService;
import com.cyvotra.util.SystemContextUtils;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 功能：物流模板controller
 */
@RequestMapping("/storeexpresstpl")
@RestController
public class StoreExpressTplController extends BaseStoreController<StoreExpressTpl, Integer> {
	
	/**
	 * This service handles the DTO save and update and the getInfo lookup; paging, listing and
	 * deletion go through the base class.
	 */
	@Autowired
	private StoreExpressTplService service;
	
	@PostConstruct
	public void init(){
		// Registered once after injection, before any page request uses them.
		String[] queryParams={"expressName_LIKE","tplType_EQ","isFree_EQ"};
		super.setQueryParams(queryParams);
	}
	
	@RequestMapping(value = "/page", method = RequestMethod.GET)
	@MoreSerializeField(
			@SerializeField( clazz=StoreExpressTpl.class,includes={"id","expressName","isFree","tplType","createTime"})
		)
    public ResponseInfo page(HttpServletRequest request,@PageableDefault(sort = { "id" }, direction = Sort.Direction.ASC) Pageable pageable) throws GlobalException {
        Map<String, String[]> search = new HashMap<>();
        // The store id is turned into a string with +"" because the search map holds string
        // arrays; for store 7 the entry is EQ_storeId_String mapped to ["7"]. setSearchParams has
        // to run before getPage so the filter applies to this query.
        search.put("EQ_storeId_String", new String[] { SystemContextUtils.getStore(request).getId()+"" });
        super.setSearchParams(search);
    	return super.getPage(request, pageable, false);
	}
	
	/**
	 * 列出当前店铺的物流模板及其区域模板
	 */
	@RequestMapping(value="/list",method = RequestMethod.GET)
	@MoreSerializeField({
	    	 // Two filters are given, one per class, so both the template's own fields and its
	    	 // nested tplDetails entries are trimmed in the response.
	    	 @SerializeField( clazz=StoreExpressTplDetail.class,includes={"id","deliveryWay","districtidList","firstPrice","firstNum","addPrice","addNum","isDefault"}),
	    	 @SerializeField( clazz=StoreExpressTpl.class,includes={"id","expressName","isFree","tplType","storeId","tplDetails"})
	})
	public ResponseInfo list(HttpServletRequest request,@PageableDefault(sort = { "id" }, direction = Sort.Direction.ASC) Paginable paginable) throws GlobalException {
		Map<String, String[]> search = new HashMap<>();
        search.put("EQ_storeId_String", new String[] { SystemContextUtils.getStore(request).getId()+"" });
        super.setSearchParams(search);
		// Uses the same store filter as page, but returns the templates with their detail rows as
		// a list instead of a page.
		return super.getList(request, paginable, false);
	}
	
	@RequestMapping(value="/get",method = RequestMethod.GET)
	@MoreSerializeField(
			@SerializeField( clazz=StoreExpressTplDetail.class,includes={"id","deliveryWay","districtidList","firstPrice","firstNum","addPrice","addNum","isDefault"})
	)
	public ResponseInfo get(@RequestParam Integer id,HttpServletRequest request) throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
        // checkStore runs before getInfo, so an id it rejects never reaches the service.
        checkStore(id, store.getId());
        return new ResponseInfo(service.getInfo(id));
	}
	
	@RequestMapping(value="/save",method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody @Valid StoreExpressTplDTO bean,BindingResult result,HttpServletRequest request) throws GlobalException {
		// Binding errors are checked first, before the store is looked up or anything is saved.
		super.validateBindingResult(result);
		Store store = SystemContextUtils.getStore(request);
		// The template's store id always comes from the request's store, replacing any value in
		// the body.
		bean.getTpl().setStoreId(store.getId());
		service.saveDto(bean);
		return new ResponseInfo();
	}

	@RequestMapping(value="/update",method = RequestMethod.POST)
	public ResponseInfo update(@RequestBody @Valid StoreExpressTplDTO bean,BindingResult result,HttpServletRequest request) throws GlobalException {
		super.validateBindingResult(result);
		Store store = SystemContextUtils.getStore(request);
        // Only the template object is passed to checkStore; the detail rows in the DTO go to
        // updateDto together with it.
        checkStore(bean.getTpl(),store.getId());
		service.updateDto(bean);
		return new ResponseInfo();
	}
	
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels,BindingResult result,HttpServletRequest request) throws GlobalException {
		super.validateBindingResult(result);
    	Store store = SystemContextUtils.getStore(request);
    	// Every id in the batch goes to checkStore before deleteBeatch runs.
    	checkStore(dels.getIds(), store.getId());
		return super.deleteBeatch(dels.getIds());
	}
}
