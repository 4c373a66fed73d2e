/*
 * Declares the store top-up flow in call order: create an unpaid recharge, start online payment
 * for it, then query the gateway and credit the balance once it is paid.
 */
package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.pay.domain.dto.PayDto;
import com.cyvotra.store.domain.StoreRecharge;

public interface StoreRechargeService extends BaseService<StoreRecharge, Integer> {

	/** 生成一笔未支付的充值 */
	StoreRecharge generateTradeNo(Integer storeId, String storeName, Double amount);

	/** 向支付网关查询充值结果，已支付时记入余额 */
	ResponseInfo selectResult(String businessNo);

	/** 为待支付的充值单（bizContent 的 businessNo）发起在线支付，data 为支付页面 */
	ResponseInfo toRecharge(PayDto pay);
}
