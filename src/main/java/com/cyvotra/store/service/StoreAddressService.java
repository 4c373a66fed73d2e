/*
 * Declares lookups of a store's addresses filtered by address type and default flag. findDefault
 * takes the first match of the same filter that findList applies.
 */
package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.store.domain.StoreAddress;

import java.util.List;

public interface StoreAddressService extends BaseService<StoreAddress, Integer> {

	/** 店铺该类型地址中 isDefault 为给定值的一个 */
	StoreAddress findDefault(Integer storeId, Integer addressType, boolean isDefault);

	/** 店铺该类型的地址，isDefault 为空时不论是否默认 */
	List<StoreAddress> findList(Integer storeId, Integer addressType, Boolean isDefault, Paginable paginable);
}
