package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.store.domain.StoreAccount;

import java.math.BigDecimal;

public interface StoreAccountService extends BaseService<StoreAccount, Integer> {

	/**
	 * 店铺付款：余额支付时直接扣减店铺余额，code 为成功时已付清；其他方式向支付网关发起支付，message 为支付页面
	 */
	ThirdPartyResultDTO pay(Integer storeId, Short payType, String businessNo, BigDecimal amount, String subject);
}
