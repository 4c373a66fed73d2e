/*
 * Declares store settings operations: saving settings along with the store's name, logo and
 * avatar, and reading them back with the store. It also checks whether settings exist and counts
 * pending to-do items, either all of them or only the requested keys.
 */
package com.cyvotra.store.service;

import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.domain.StoreSet;
import com.cyvotra.store.domain.dto.StoreSetDto;

public interface StoreSetService extends BaseService<StoreSet, Integer> {

	/** 保存店铺设置，及店铺名、logo、头像 */
	void updateStoreSet(StoreSetDto dto);

	/** {storeSet, store} */
	ResponseInfo getStoreSet(Integer storeId);

	/** 是否已做过店铺设置 */
	ResponseInfo judgeStoreSet(Integer storeId);

	/** 待办事项的数量 */
	ResponseInfo operationHint(Integer storeId);

	/** {keys:[...]}：只取这些待办事项的数量 */
	ResponseInfo supplement(Integer storeId, JSONObject object);
}
