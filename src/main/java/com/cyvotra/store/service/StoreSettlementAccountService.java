/*
 * Declares management of a store's settlement bank accounts. Saving or updating an account as
 * default clears the previous default. Listings mask the middle of each account number.
 */
package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.domain.StoreSettlementAccount;

import java.util.List;
import java.util.Map;

public interface StoreSettlementAccountService extends BaseService<StoreSettlementAccount, Integer> {

	/** 店铺的结算账户，账号遮住中间部分 */
	List<Map<String, Object>> getAccountList(Integer storeId);

	/** 店铺的默认结算账户 */
	StoreSettlementAccount getAccount(Integer storeId);

	/** 新增，设为默认时取消原默认 */
	ResponseInfo saveAccount(StoreSettlementAccount account);

	/** 修改，设为默认时取消原默认 */
	void updateAccount(StoreSettlementAccount account);

	ResponseInfo deleteAccount(Integer id);
}
