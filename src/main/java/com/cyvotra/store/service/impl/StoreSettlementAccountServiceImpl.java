/*
 * Stores and lists a store's settlement accounts. Every lookup goes through accounts, which
 * filters by storeId. The list view passes each account number through StrUtils.hideStr, and
 * getAccount picks the first account flagged default. Saving or updating an account flagged
 * default first clears that flag on the store's other accounts.
 */
package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.StrUtils;
import com.cyvotra.store.domain.StoreSettlementAccount;
import com.cyvotra.store.service.StoreSettlementAccountService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StoreSettlementAccountServiceImpl extends BaseServiceImpl<StoreSettlementAccount, Integer>
		implements StoreSettlementAccountService {

	private List<StoreSettlementAccount> accounts(Integer storeId) {
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_storeId", new String[] { storeId.toString() });
		return getList(params, null, false);
	}

	@Override
	public List<Map<String, Object>> getAccountList(Integer storeId) {
		// Each account becomes a plain map of display fields. The account number goes through
		// StrUtils.hideStr and is not copied as stored.
		return accounts(storeId).stream().map(account -> {
			Map<String, Object> map = new HashMap<>();
			map.put("id", account.getId());
			map.put("accountType", account.getAccountType());
			map.put("account", StrUtils.hideStr(account.getAccount()));
			map.put("accountName", account.getAccountName());
			map.put("bankName", account.getBankName());
			map.put("bankExt", account.getBankExt());
			map.put("isDefault", account.getIsDefault());
			return map;
		}).collect(Collectors.toList());
	}

	@Override
	public StoreSettlementAccount getAccount(Integer storeId) {
		// A null isDefault counts as not default. When no account is default, the result is null.
		return accounts(storeId).stream().filter(account -> Boolean.TRUE.equals(account.getIsDefault())).findFirst()
				.orElse(null);
	}

	@Override
	@Transactional
	public ResponseInfo saveAccount(StoreSettlementAccount account) {
		clearDefault(account);
		return new ResponseInfo(save(account).getId());
	}

	@Override
	@Transactional
	public void updateAccount(StoreSettlementAccount account) {
		clearDefault(account);
		update(account);
	}

	/**
	 * A new account has a null id, so every stored account of the store is cleared. On an update
	 * the account itself is skipped by id. The flags are changed on loaded entities inside the
	 * caller's transaction, with no save call here.
	 */
	private void clearDefault(StoreSettlementAccount account) {
		if (Boolean.TRUE.equals(account.getIsDefault())) {
			accounts(account.getStoreId()).stream().filter(other -> !Objects.equals(other.getId(), account.getId()))
					.forEach(other -> other.setIsDefault(false));
		}
	}

	@Override
	@Transactional
	public ResponseInfo deleteAccount(Integer id) {
		delete(new Integer[] { id });
		return new ResponseInfo();
	}
}
