/*
 * Manages a store's addresses: paged listing, get, create, update, batch delete, and setting or
 * clearing the default flag. Each operation on an existing address first checks through belongsTo
 * that the address's storeId matches the logged-in store, and answers ILLEGAL_OPERATION otherwise.
 * New addresses are always bound to the session store. Save, update and the default endpoint
 * demote the current default of the same address type before another address of that type is made
 * default. Methods without a request parameter get the store through currentStore, which reads the
 * current servlet request from RequestContextHolder.
 */
package com.cyvotra.controller.store.store;

import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.error.StoreErrorCodeEnum;
import com.cyvotra.common.exception.error.UserErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.page.PaginableRequest;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreAddress;
import com.cyvotra.store.service.StoreAddressService;
import com.cyvotra.util.SystemContextUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 商家地址 Controller
 */
@RequestMapping(value = "/storeaddress")
@RestController
public class StoreAddressController extends BaseStoreController<StoreAddress, Integer> {

	@Autowired
	private StoreAddressService storeAddressService;

	@PostConstruct
	public void init() {
		// Registers addressType as the only request filter the base class list query uses,
		// compared as an Integer.
		String[] queryParams = new String[] { "addressType_EQ_Integer" };
		super.setQueryParams(queryParams);
	}

	@RequestMapping(value = "/page", method = RequestMethod.GET)
	@MoreSerializeField(
		@SerializeField(clazz = StoreAddress.class, includes = { "id", "address", "addressType", "areaCode", "areaName", "cityCode", "cityName", "provinceCode", "provinceName", "companyName", "customerName", "isDefault", "postCode", "tel" }))
	public ResponseInfo page(HttpServletRequest request, Paginable paginable) throws GlobalException {
		// Replaces any sort sent by the client, so default addresses (isDefault descending) come
		// first.
		List<Sort.Order> orders = new ArrayList<>(1);
		orders.add(new Sort.Order(Sort.Direction.DESC, "isDefault"));
		paginable.setSort(Sort.by(orders));
		return super.getList(request, paginable, false);
	}

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	@MoreSerializeField(
		@SerializeField(clazz = StoreAddress.class, includes = { "id", "address", "addressType", "areaCode", "areaName", "cityCode", "cityName", "provinceCode", "provinceName", "companyName", "customerName", "isDefault", "postCode", "tel" }))
	@Override
	public ResponseInfo get(Integer id) throws GlobalException {
		// Rejects a missing address the same way as another store's address, since belongsTo is
		// false for null.
		if (!belongsTo(storeAddressService.findById(id), currentStore())) {
			return illegalOperation();
		}
		return super.get(id);
	}

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody @Valid StoreAddress storeAddress, BindingResult result, HttpServletRequest request) throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		// Counts the store's existing addresses of the same type; when exactly 20 are found, the
		// save is refused with STORE_ADDRESS_ENOUGH.
		List<StoreAddress> list = storeAddressService.findList(store.getId(), storeAddress.getAddressType(), null, new PaginableRequest());
		if (list.size() == 20) {
			return new ResponseInfo(StoreErrorCodeEnum.STORE_ADDRESS_ENOUGH.getCode(), StoreErrorCodeEnum.STORE_ADDRESS_ENOUGH.getDefaultMessage());
		}
		// 除去之前默认地址
		StoreAddress currentDefault = storeAddressService.findDefault(store.getId(), storeAddress.getAddressType(), true);
		// The old default is demoted only when the new address asks to be default, which keeps at
		// most one default per store and address type.
		if (null != currentDefault && Boolean.TRUE.equals(storeAddress.getIsDefault())) {
			currentDefault.setIsDefault(false);
			storeAddressService.update(currentDefault);

		}
		// Store and storeId come from the session, overriding anything in the body, before the
		// base save runs validation and persists.
		storeAddress.setStore(store);
		storeAddress.setStoreId(store.getId());
		return super.save(storeAddress, result);
	}

	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public ResponseInfo update(@RequestBody StoreAddress storeAddress, BindingResult result, HttpServletRequest request) throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		// Without an id there is nothing to check ownership against, so existing stays null and
		// the request is rejected below.
		StoreAddress existing = storeAddress.getId() != null ? storeAddressService.findById(storeAddress.getId()) : null;
		if (!belongsTo(existing, store)) {
			return illegalOperation();
		}
		// 查找当前是否有默认地址
		StoreAddress currentDefault = storeAddressService.findDefault(store.getId(), storeAddress.getAddressType(), true);
		if (null != currentDefault) {
			// 是否是把默认设为非默认
			if (currentDefault.getId().equals(storeAddress.getId()) && Boolean.FALSE.equals(storeAddress.getIsDefault())) {
				return new ResponseInfo(StoreErrorCodeEnum.STORE_ADDRESS_EXIST.getCode(), StoreErrorCodeEnum.STORE_ADDRESS_EXIST.getDefaultMessage());
			}
			// If the updated address is the current default itself, it is briefly demoted here and
			// then written back with isDefault true by the base update.
			if (Boolean.TRUE.equals(storeAddress.getIsDefault())) {// 是否更改默认地址
				currentDefault.setIsDefault(false);
				storeAddressService.update(currentDefault);
			}
		}
		return super.update(storeAddress, result);
	}

	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels, BindingResult result) throws GlobalException {
		validateBindingResult(result);
		// Every id is checked before anything is deleted, so one foreign or missing id rejects the
		// whole batch.
		for (Integer id : dels.getIds()) {
			if (!belongsTo(storeAddressService.findById(id), currentStore())) {
				return illegalOperation();
			}
		}
		return super.deleteBeatch(dels.getIds());
	}

	@RequestMapping(value = "/default", method = RequestMethod.GET)
	public ResponseInfo isDefault(Integer id) throws GlobalException {
		StoreAddress address = storeAddressService.findById(id);
		if (!belongsTo(address, currentStore())) {
			return illegalOperation();
		}
		// Demotes first and promotes second, so the address ends up as the only default even when
		// it was already the default.
		StoreAddress currentDefault = storeAddressService.findDefault(address.getStoreId(), address.getAddressType(), true);
		if (null != currentDefault) {
			currentDefault.setIsDefault(false);
			storeAddressService.update(currentDefault);
		}
		address.setIsDefault(true);
		storeAddressService.update(address);
		return new ResponseInfo();
	}

	@RequestMapping(value = "/isNotDefault", method = RequestMethod.GET)
	public ResponseInfo isNotDefault(Integer id) throws GlobalException {
		StoreAddress address = storeAddressService.findById(id);
		if (!belongsTo(address, currentStore())) {
			return illegalOperation();
		}
		// getIsDefault is unboxed here, so a null flag throws a NullPointerException; an address
		// that is currently default cannot be unset this way.
		if (address.getIsDefault()) {
			return new ResponseInfo(StoreErrorCodeEnum.STORE_ADDRESS_EXIST.getCode(), StoreErrorCodeEnum.STORE_ADDRESS_EXIST.getDefaultMessage());
		}
		address.setIsDefault(false);
		return new ResponseInfo();
	}

	/**
	 * Reads the request bound to the current thread, so it only works while a web request is being
	 * served.
	 */
	private Store currentStore() throws GlobalException {
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		return SystemContextUtils.getStore(request);
	}

	private boolean belongsTo(StoreAddress address, Store store) {
		// True only when both objects and the store id are non-null and the ids are equal.
		return address != null && store != null && store.getId() != null && store.getId().equals(address.getStoreId());
	}

	private ResponseInfo illegalOperation() {
		return new ResponseInfo(UserErrorCodeEnum.ILLEGAL_OPERATION.getCode(), UserErrorCodeEnum.ILLEGAL_OPERATION.getDefaultMessage());
	}

}
