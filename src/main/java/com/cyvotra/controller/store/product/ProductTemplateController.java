/*
 * Serves store-scoped CRUD endpoints for product templates under /producttemplate. Reads (page,
 * list) are limited to the caller's store by putting an equality filter on storeId into the
 * inherited search parameters just before the query. Get, update and delete first pass the target
 * ids and the caller's store id to checkStore, while save and update overwrite storeId with the
 * caller's store. The store always comes from SystemContextUtils.getStore on the current request,
 * and currentRequest supplies that request to methods whose signatures have none.
 */
package com.cyvotra.controller.store.product;

import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.product.domain.ProductTemplate;
import com.cyvotra.product.service.ProductTemplateService;
import com.cyvotra.store.domain.Store;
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
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@RequestMapping("/producttemplate")
@RestController
public class ProductTemplateController extends BaseStoreController<ProductTemplate, Integer> {

	@Autowired
	private ProductTemplateService service;
	
	@PostConstruct 
	public void init() {
		// Declares name_LIKE and position_EQ as query parameters for the base controller;
		// @PostConstruct sets them once after dependency injection.
		String queryParams[]= new String[] {
				"name_LIKE",
				"position_EQ"
		};
		super.setQueryParams(queryParams);
	}

	@RequestMapping(value = "/page", method = RequestMethod.GET)
	@MoreSerializeField(@SerializeField(clazz = ProductTemplate.class, includes = {"id","position","name"}))
	public ResponseInfo page(HttpServletRequest request,
			@PageableDefault(sort = "id", direction = Sort.Direction.ASC) Pageable pageable) throws GlobalException {
		Map<String, String[]> search=new HashMap<>();
		// The store id is converted to a String because search values are held as String arrays.
		search.put("EQ_storeId_String", new String[] {String.valueOf(SystemContextUtils.getStore(request).getId())});
		super.setSearchParams(search);
		return super.getPage(request,pageable,false);
	}
	
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	@MoreSerializeField(@SerializeField(clazz = ProductTemplate.class, includes = {"id","name","position"}))
	public ResponseInfo list(HttpServletRequest request,
			Paginable paginable) throws GlobalException {
		Map<String, String[]> search=new HashMap<>();
		search.put("EQ_storeId_String", new String[] {String.valueOf(SystemContextUtils.getStore(request).getId())});
		super.setSearchParams(search);
		return super.getList(request,paginable,false);
	}
	
	@RequestMapping(value ="/get",method = RequestMethod.GET)
	@MoreSerializeField(
			@SerializeField(clazz = ProductTemplate.class, includes = {"id","position","content","name","storeId"}))
	public ResponseInfo get(Integer id,HttpServletRequest requestq) throws GlobalException {
		Store store = SystemContextUtils.getStore(requestq);
		// The ownership check runs before the record is loaded and returned.
		checkStore(id, store.getId());
		return super.get(id);
	}
	
	
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody @Valid ProductTemplate bean, BindingResult result,
			HttpServletRequest request) throws GlobalException {
		super.validateBindingResult(result);
		Store store = SystemContextUtils.getStore(request);
		// storeId from the request body is overwritten, so a template is always saved under the
		// caller's store.
		bean.setStoreId(store.getId());
		service.save(bean);
		return new ResponseInfo();
	}
	
	@Override
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public ResponseInfo update(@RequestBody @Valid ProductTemplate productTemplate, BindingResult result)
			throws GlobalException {
		// update overrides the base signature, which has no request parameter, so the request is
		// fetched from the thread-bound context.
		Store store = SystemContextUtils.getStore(currentRequest());
		checkStore(productTemplate.getId(), store.getId());
		// The store id is forced to the caller's store after the ownership check, replacing
		// whatever the body sent.
		productTemplate.setStoreId(store.getId());
		return super.update(productTemplate, result);
	}
	

	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels,BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		Store store = SystemContextUtils.getStore(currentRequest());
		// The whole id list is checked in one call before the batch delete.
		checkStore(dels.getIds(), store.getId());
		return super.deleteBeatch(dels.getIds());
	}

	private HttpServletRequest currentRequest() {
		// currentRequestAttributes throws IllegalStateException when no request is bound to the
		// thread, so this only works inside request handling.
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
	}

}
