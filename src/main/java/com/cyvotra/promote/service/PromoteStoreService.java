/*
 * Declares the service over promote services a store has bought, with a list of those still valid
 * at a given time.
 */
package com.cyvotra.promote.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.promote.domain.PromoteStore;

import java.util.Date;
import java.util.List;

public interface PromoteStoreService extends BaseService<PromoteStore, Integer> {

	/** 店铺在 validAt 时仍有效的推广服务，promoteType 为空时不限类型 */
	List<PromoteStore> getList(Short promoteType, Integer storeId, Date validAt, Paginable paginable);
}
