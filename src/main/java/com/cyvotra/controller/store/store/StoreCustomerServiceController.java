/*
 * Keeps one customer service record per store (pre-sale, after-sale and working hours) and reads
 * it back. Save looks up the store's record by store id: if one exists, its id is copied into the
 * request body and the row is updated; otherwise the body is bound to the store and inserted. Get
 * returns that record, limited to id, salePre, saleAfter and workRange.
 */
package com.cyvotra.controller.store.store;

import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreCustomerService;
import com.cyvotra.store.service.StoreCustomerServiceService;
import com.cyvotra.util.SystemContextUtils;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/storecustomerservice")
@RestController
public class StoreCustomerServiceController extends BaseStoreController<StoreCustomerService, Integer> {
	@Autowired
	private StoreCustomerServiceService storeCustomerServiceService;

	@PostConstruct
	public void init() {
		// An empty array means no request parameters are used as list filters.
		String[] queryParams = new String[] {};
		super.setQueryParams(queryParams);
	}

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody @Valid StoreCustomerService storeCustomerService, BindingResult result, HttpServletRequest request) throws GlobalException {
		// Validation failures stop the call before any lookup or write.
		validateBindingResult(result);
		Store store = SystemContextUtils.getStore(request);
		StoreCustomerService existing = storeCustomerServiceService.findByStoreId(store.getId());
		// 已存在则更新，否则新建
		if (existing!=null) {
			// The id comes from the stored row, not from the client, so an update can only
			// overwrite this store's record.
			storeCustomerService.setId(existing.getId());
			storeCustomerServiceService.update(storeCustomerService);
		}else {
			// Only a new record needs the store set; the update path depends on the id copied
			// above.
			storeCustomerService.setStore(store);
			storeCustomerServiceService.save(storeCustomerService);
		}
		
		return new ResponseInfo();
	}

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	@SerializeField(clazz = StoreCustomerService.class, includes = { "id", "salePre", "saleAfter", "workRange" })
	public ResponseInfo get(HttpServletRequest request, HttpServletResponse response)
			throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		// The result is null in the response when the store has never saved a record.
		return new ResponseInfo(storeCustomerServiceService.findByStoreId(store.getId()));
	}
}
