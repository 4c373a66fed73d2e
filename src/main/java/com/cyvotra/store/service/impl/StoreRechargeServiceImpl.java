/*
 * Handles store balance top-ups through the payment gateway. generateTradeNo records an unpaid
 * recharge under a snowflake business number. toRecharge starts payment for that recharge and
 * returns the gateway's response. selectResult polls the gateway for an unpaid recharge and, once
 * it is paid, marks it paid and credits the store balance.
 */
package com.cyvotra.store.service.impl;

import com.alibaba.fastjson.JSON;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.SnowFlake;
import com.cyvotra.member.domain.dto.CalcuatorType;
import com.cyvotra.pay.domain.dto.PayDto;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.pay.service.PayGatewayClient;
import com.cyvotra.store.dao.StoreRechargeDao;
import com.cyvotra.store.domain.StoreAccountDetail;
import com.cyvotra.store.domain.StoreRecharge;
import com.cyvotra.store.service.StoreAccountService;
import com.cyvotra.store.service.StoreRechargeService;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StoreRechargeServiceImpl extends BaseServiceImpl<StoreRecharge, Integer> implements StoreRechargeService {

	private final SnowFlake snowFlake = new SnowFlake(4);

	@Autowired
	private StoreAccountService storeAccountService;
	@Autowired
	private PayGatewayClient payGatewayClient;
	@Autowired
	private StoreRechargeDao storeRechargeDao;

	@Override
	@Transactional
	public StoreRecharge generateTradeNo(Integer storeId, String storeName, Double amount) {
		StoreRecharge recharge = new StoreRecharge();
		recharge.setBusinessNo(String.valueOf(snowFlake.nextId()));
		recharge.setStoreId(storeId);
		recharge.setAccount(storeName);
		// valueOf goes through the double's shortest decimal text, so 19.99 becomes exactly 19.99
		// rather than its binary expansion.
		recharge.setMoney(BigDecimal.valueOf(amount));
		recharge.setStatus(StoreRecharge.STATUS_UNPAID);
		return save(recharge);
	}

	@Override
	@Transactional
	public ResponseInfo selectResult(String businessNo) {
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_businessNo", new String[] { businessNo });
		StoreRecharge recharge = findOne(params, false);
		if (recharge == null) {
			return new ResponseInfo(SystemExceptionEnum.ILLEGAL_PARAM.getCode(),
					SystemExceptionEnum.ILLEGAL_PARAM.getDefaultMessage());
		}
		// Only an unpaid recharge is checked with the gateway, so once it is paid, later polls
		// return the stored status without crediting the balance again.
		if (StoreRecharge.STATUS_UNPAID.equals(recharge.getStatus())) {
			ThirdPartyResultDTO result = payGatewayClient.query(recharge.getPayTypeCode(), businessNo);
			// A failed gateway call leaves the recharge unpaid and passes the gateway's code and
			// message through.
			if (!SystemExceptionEnum.SUCCESSFUL.getCode().equals(result.getCode())) {
				return new ResponseInfo(result.getCode(), result.getMessage());
			}
			// Any other reply leaves the recharge unpaid, and the caller gets its current status.
			if (PayGatewayClient.PAID.equals(result.getMessage())) {
				recharge.setStatus(StoreRecharge.STATUS_PAID);
				recharge.setFinishTime(new Date());
				// The credit is keyed by the business number, so the account detail points back to
				// this recharge.
				storeAccountService.changeBalance(recharge.getStoreId(), CalcuatorType.ADD, recharge.getMoney(), false,
						StoreAccountDetail.CAPITAL_RECHARGE, businessNo, "充值");
			}
		}
		return new ResponseInfo(recharge.getStatus());
	}

	@Override
	@Transactional
	public ResponseInfo toRecharge(PayDto pay) {
		StoreRecharge recharge = storeRechargeDao
				.findFirstByBusinessNo(JSON.parseObject(pay.getBizContent()).getString("businessNo"));
		if (recharge == null) {
			return new ResponseInfo(SystemExceptionEnum.ILLEGAL_PARAM.getCode(),
					SystemExceptionEnum.ILLEGAL_PARAM.getDefaultMessage());
		}
		// The chosen pay type is stored on the recharge, so polling in selectResult queries the
		// same gateway channel.
		recharge.setPayTypeCode(PayDto.payTypeCode(pay.getPayType()));
		ThirdPartyResultDTO res = payGatewayClient.pay(recharge.getPayTypeCode(), recharge.getBusinessNo(),
				recharge.getMoney(), "店铺余额充值");
		if (!SystemExceptionEnum.SUCCESSFUL.getCode().equals(res.getCode())) {
			return new ResponseInfo(res.getCode(), res.getMessage());
		}
		// On success the gateway's message is returned to the caller as the payment data.
		return new ResponseInfo(res.getMessage());
	}
}
