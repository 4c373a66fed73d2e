/*
 * Handles a store's settlement accounts under /settlementAccount. It lists them, shows one masked
 * account, adds, updates and deletes accounts, reports whether another may be added, and fetches
 * one by id. Every handler resolves the store from the request through SystemContextUtils. Add and
 * update stamp that store's id onto the account, while update, delete and fetch-by-id first pass
 * the target and the store id to checkStore. Save and delete return the ResponseInfo built by
 * StoreSettlementAccountService directly.
 */
package com.cyvotra.controller.store.store;

import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.StrUtils;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreSettlementAccount;
import com.cyvotra.store.service.StoreSettlementAccountService;
import com.cyvotra.util.SystemContextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description 结算账户
 */
@RestController
@RequestMapping("/settlementAccount")
class SettlementAccountController extends BaseStoreController<StoreSettlementAccount, Integer> {

	@Autowired
	StoreSettlementAccountService accountService;

	/**
	 * 获取结算账户列表
	 */
	@RequestMapping(value = "/getAccountList", method = RequestMethod.GET)
	@SerializeField(clazz = StoreSettlementAccount.class, excludes = { "createTime", "createUser", "updateTime",
			"updateUser", "hasDeleted", "store" })
	public ResponseInfo getAccountList(HttpServletRequest request) throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		return new ResponseInfo(accountService.getAccountList(store.getId()));
	}

	/**
	 * 获取账户
	 */
	@RequestMapping(value = "/getAccount", method = RequestMethod.GET)
	@SerializeField(clazz = StoreSettlementAccount.class, excludes = { "createTime", "createUser", "updateTime",
			"updateUser", "hasDeleted", "store" })
	public ResponseInfo getAccount(HttpServletRequest request) throws GlobalException {
		StoreSettlementAccount account = accountService.getAccount(SystemContextUtils.getStore(request).getId());
		// When the store has no account, the map stays empty and that empty map is still returned,
		// so callers must test for missing keys rather than null data.
		Map<String, Object> map = new HashMap<>(16);
		if (account != null) {
			// Account name and account number pass through StrUtils.hideStr before being returned,
			// while type and id go out unchanged.
			map.put("accountName", StrUtils.hideStr(account.getAccountName()));
			map.put("account", StrUtils.hideStr(account.getAccount()));
			map.put("accountType", account.getAccountType());
			map.put("id", account.getId());
			return new ResponseInfo(map);
		}
		return new ResponseInfo(map);
	}

	/**
	 * 添加店铺账户
	 */
	@RequestMapping(value = "/saveAccount", method = RequestMethod.POST)
	public ResponseInfo saveAccount(@RequestBody @Valid StoreSettlementAccount account, HttpServletRequest request)
			throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		// The owner is forced to the requesting store, whatever storeId the body carried.
		account.setStoreId(store.getId());
		return accountService.saveAccount(account);
	}

	/**
	 * 修改账户信息
	 */
	@RequestMapping(value = "/updateAccount", method = RequestMethod.POST)
	public ResponseInfo updateAccount(@RequestBody @Valid StoreSettlementAccount account, HttpServletRequest request)
			throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		// The check sees the account exactly as the client sent it, because storeId is overwritten
		// only afterwards. That later assignment keeps the saved owner on the current store.
		super.checkStore(account, store.getId());
		account.setStoreId(store.getId());
		accountService.updateAccount(account);
		return new ResponseInfo();
	}

	/**
	 * 删除账户
	 */
	@RequestMapping(value = "/deleteAccount", method = RequestMethod.POST)
	public ResponseInfo deleteAccount(@RequestBody Map<String,Integer> map,HttpServletRequest request) throws GlobalException {
		// The id is read from the body map under the key "id". A body without that key yields null
		// for both the check and the delete.
		super.checkStore(map.get("id"), SystemContextUtils.getStore(request).getId());
		return accountService.deleteAccount(map.get("id"));
	}

	/**
	 * 结算账户数量是否少于5个
	 */
	@RequestMapping(value = "/getAccountNumber", method = RequestMethod.GET)
	public ResponseInfo getAccountNumber(HttpServletRequest request) throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		List<Map<String, Object>> list = accountService.getAccountList(store.getId());
		// Five is the cut-off: with 4 accounts the answer is true, and with 5 or more it is false.
		// A null list is treated like an empty one and also yields true.
		if (list != null) {
			if (list.size() < 5) {
				return new ResponseInfo(true);
			} else {
				return new ResponseInfo(false);
			}
		} else {
			return new ResponseInfo(true);
		}
	}

	/**
	 * 获取商户账户信息
	 */
	@RequestMapping(value = "/getStoreAccount", method = RequestMethod.GET)
	@SerializeField(clazz = StoreSettlementAccount.class, excludes = { "createTime", "createUser", "updateTime",
			"updateUser", "hasDeleted", "store" })
	public ResponseInfo	getStoreAccount(HttpServletRequest request,Integer id) throws GlobalException {
		// The id is checked against the current store before the base get loads the account.
		super.checkStore(id, SystemContextUtils.getStore(request).getId());
		return super.get(id);
	}

}
