/*
 * Serves the current store's dynamic records over REST: paging, fetching, saving, updating and
 * batch deleting, all through the generic operations of BaseStoreController. Each handler that
 * takes an existing id or record first calls checkStore with the store resolved from the request,
 * and only then does the read or write, so a GlobalException thrown there stops the operation.
 * Save instead writes the store id onto the incoming record. The query parameters are registered
 * once at startup, before any page request.
 */
package com.cyvotra.controller.store.store;

import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.store.domain.DynamicRecord;
import com.cyvotra.store.domain.Store;
import com.cyvotra.util.SystemContextUtils;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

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
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@RestController
@RequestMapping("/storeDynamic")
public class StoreDynamicController extends BaseStoreController<DynamicRecord, Integer> {


	/**
	 * Spring runs this once after injection and before the bean serves requests, so the parameters
	 * are in place before the first page call.
	 */
	@PostConstruct
	public void init(){
		// The trailing comma is legal Java and adds no element, so the array holds three entries.
		String[] queryParams={"content_LIKE","[startTime,createTime]_GTE_Date","[endTime,createTime]_LTE_Date",};
		super.setQueryParams(queryParams);
	}

	@GetMapping(value = "/page")
	@MoreSerializeField(
				@SerializeField( clazz=DynamicRecord.class,includes={"id","content","createTime","isShow","isTop"})
			)
	public ResponseInfo page(HttpServletRequest request,@PageableDefault(sort = { "id" }, direction = Sort.Direction.ASC) Pageable pageable) throws GlobalException {
		// When the client gives no sort, paging falls back to id ascending, and only the fields
		// listed in the SerializeField includes reach the response.
		return super.getPage(request, pageable, false);
	}

	@Override
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	@MoreSerializeField(
				@SerializeField( clazz=DynamicRecord.class,includes={"id","content","isShow","isTop"})
			)
	public ResponseInfo get(Integer id) throws GlobalException {
		// The store comes from the request bound to this thread, because this overridden signature
		// has no request parameter.
		super.checkStore(id, currentStore().getId());
		return super.get(id);
	}
	


	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels) throws GlobalException {
		super.checkStore(dels.getIds(), currentStore().getId());
		return super.deleteBeatch(dels.getIds());
	}
	
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody @Valid DynamicRecord dynamicRecord,BindingResult result,HttpServletRequest request) throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		// Any storeId sent in the body is overwritten here, so the record is saved under the
		// caller's own store.
		dynamicRecord.setStoreId(store.getId());
		return super.save(dynamicRecord, result);
	}

	@PostMapping(value = "/update")
	public ResponseInfo update(@RequestBody DynamicRecord dynamicRecord) throws GlobalException {
		// The whole record, including its id, goes to checkStore before service.update runs.
		super.checkStore(dynamicRecord, currentStore().getId());
		service.update(dynamicRecord);
		return new ResponseInfo();
	}

	private Store currentStore() {
		// currentRequestAttributes throws IllegalStateException when no request is bound to the
		// thread, so this helper only works on a request-handling thread.
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		return SystemContextUtils.getStore(request);
	}
}
