/*
 * Handles store withdrawal requests from application through audit. present checks the pay
 * password and account ownership, then deducts the amount from the store balance under a new
 * snowflake code and records a waiting request. audit later either refunds the amount or pays it
 * out through the payment gateway and lowers the store's frozen money. Both paging methods pass
 * filter maps to the base getPage.
 */
package com.cyvotra.store.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.exception.error.RPCErrorCodeEnum;
import com.cyvotra.common.exception.error.StoreErrorCodeEnum;
import com.cyvotra.common.exception.error.UserErrorCodeEnum;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.SnowFlake;
import com.cyvotra.member.domain.dto.CalcuatorType;
import com.cyvotra.pay.domain.dto.StoreTradeDTO;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.pay.service.PayGatewayClient;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreAccountDetail;
import com.cyvotra.store.domain.StorePresent;
import com.cyvotra.store.domain.StoreSettlementAccount;
import com.cyvotra.store.service.StoreAccountService;
import com.cyvotra.store.service.StorePresentService;
import com.cyvotra.store.service.StoreService;
import com.cyvotra.store.service.StoreSettlementAccountService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StorePresentServiceImpl extends BaseServiceImpl<StorePresent, Integer> implements StorePresentService {

	private final SnowFlake snowFlake = new SnowFlake(3);

	@Autowired
	private StoreAccountService storeAccountService;
	@Autowired
	private StoreSettlementAccountService storeSettlementAccountService;
	@Autowired
	private StoreService storeService;
	@Autowired
	private PayGatewayClient payGatewayClient;

	@Override
	public ResponseInfo presentPage(String storeId, String presentCode, String status, Pageable pageable) {
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_storeId", new String[] { storeId });
		// The arguments are used as given, so a null argument still becomes a one-element array
		// holding null.
		params.put("LIKE_presentCode", new String[] { presentCode });
		params.put("EQ_status", new String[] { status });
		return new ResponseInfo(getPage(params, pageable, false));
	}

	@Override
	@Transactional
	public ResponseInfo present(StoreTradeDTO bean) {
		// Each failing check returns an error before any balance change, so a rejected request
		// leaves the account untouched.
		if (!storeAccountService.checkPayPassword(bean.getId(), bean.getPayPassword())) {
			return new ResponseInfo(UserErrorCodeEnum.ILLEGAL_OPERATION.getCode(),
					UserErrorCodeEnum.ILLEGAL_OPERATION.getDefaultMessage());
		}
		StoreSettlementAccount account = storeSettlementAccountService.findById(bean.getAccountId());
		// The settlement account must exist and belong to the requesting store.
		if (account == null || !Objects.equals(account.getStoreId(), bean.getId())) {
			return new ResponseInfo(SystemExceptionEnum.ILLEGAL_PARAM.getCode(),
					SystemExceptionEnum.ILLEGAL_PARAM.getDefaultMessage());
		}
		// The code is made before the balance change so that the account detail and the request
		// share it; audit reuses it for the refund and the gateway transfer.
		String presentCode = String.valueOf(snowFlake.nextId());
		// A false result is reported as insufficient funds and nothing is saved; the deduction and
		// the saved request run in the same transaction.
		if (!storeAccountService.changeBalance(bean.getId(), CalcuatorType.SUB, bean.getAmount(), true,
				StoreAccountDetail.CAPITAL_PRESENT, presentCode, "提现申请")) {
			return new ResponseInfo(RPCErrorCodeEnum.NOT_SUFFICIENT_FUNDS.getCode(),
					RPCErrorCodeEnum.NOT_SUFFICIENT_FUNDS.getDefaultMessage());
		}
		Store store = storeService.findById(bean.getId());
		StorePresent present = new StorePresent();
		present.setPresentCode(presentCode);
		present.setStoreId(store.getId());
		present.setStoreName(store.getStoreName());
		present.setStoreUsername(store.getStoreUsername());
		present.setMoney(bean.getAmount());
		// Payee details are copied onto the request, so later edits to the settlement account do
		// not alter it.
		present.setAccountTypeCode(account.getAccountType());
		present.setAccount(account.getAccount());
		present.setAccountName(account.getAccountName());
		present.setStatus(StorePresent.STATUS_WAIT);
		return new ResponseInfo(save(present));
	}

	@Override
	public ResponseInfo getPresentPage(Pageable pageable, HttpServletRequest request) {
		Map<String, String[]> params = new HashMap<>();
		// Absent request parameters put null arrays into the filter map.
		params.put("LIKE_presentCode", request.getParameterValues("presentCode"));
		params.put("LIKE_storeName", request.getParameterValues("storeName"));
		params.put("EQ_status", request.getParameterValues("status"));
		return new ResponseInfo(getPage(params, pageable, false));
	}

	@Override
	@Transactional
	public ResponseInfo audit(JSONObject object) {
		// getOne returns a managed reference, so every field change below is written at commit
		// without an explicit save.
		StorePresent present = dao.getOne(object.getInteger("id"));
		// Only a waiting request can be audited, so a second audit of the same request is
		// rejected.
		if (!StorePresent.STATUS_WAIT.equals(present.getStatus())) {
			return new ResponseInfo(StoreErrorCodeEnum.CURRENTSTATUS_CANNOT_OPERATION.getCode(),
					StoreErrorCodeEnum.CURRENTSTATUS_CANNOT_OPERATION.getDefaultMessage());
		}
		present.setRemark(object.getString("remark"));
		// Only a status equal to refused takes this branch; any other value, including a missing
		// one, goes on to the payout.
		if (StorePresent.STATUS_REFUSED.equals(object.getInteger("status"))) {
			// The refund reverses the earlier deduction using the same code and flag.
			storeAccountService.changeBalance(present.getStoreId(), CalcuatorType.ADD, present.getMoney(), true,
					StoreAccountDetail.CAPITAL_PRESENT, present.getPresentCode(), "提现被拒绝");
			present.setStatus(StorePresent.STATUS_REFUSED);
			present.setFinshTime(new Date());
			return new ResponseInfo();
		}
		ThirdPartyResultDTO result = payGatewayClient.transfer(present.getAccountTypeCode(), present.getAccount(),
				present.getAccountName(), present.getMoney(), present.getPresentCode());
		// If the gateway call fails, the request stays waiting and can be audited again.
		if (!SystemExceptionEnum.SUCCESSFUL.getCode().equals(result.getCode())) {
			return new ResponseInfo(result.getCode(), result.getMessage());
		}
		// After a successful transfer the paid amount leaves the store's frozen money, so 500
		// frozen less a 200 payout leaves 300.
		storeAccountService.findById(present.getStoreId()).setFrozenMoney(
				storeAccountService.findById(present.getStoreId()).getFrozenMoney().subtract(present.getMoney()));
		// On success the gateway's message carries the trade number.
		present.setTradeNo(result.getMessage());
		present.setStatus(StorePresent.STATUS_DONE);
		present.setFinshTime(new Date());
		return new ResponseInfo();
	}
}
