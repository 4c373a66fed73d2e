package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.pay.domain.dto.PayDto;
import com.cyvotra.store.domain.StoreRecharge;

public interface StoreRechargeService extends BaseService<StoreRecharge, Integer> {

	/** 为待支付的充值单（bizContent 的 businessNo）发起在线支付，data 为支付页面 */
	ResponseInfo toRecharge(PayDto pay);
}
