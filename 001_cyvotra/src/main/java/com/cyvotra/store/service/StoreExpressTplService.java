package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.store.domain.StoreExpressTpl;

import java.util.List;

public interface StoreExpressTplService extends BaseService<StoreExpressTpl, Integer> {

	/** 店铺的运费模板及其计费规则 */
	List<StoreExpressTpl> findByStore(Integer storeId);
}
