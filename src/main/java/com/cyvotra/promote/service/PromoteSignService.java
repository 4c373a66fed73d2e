/*
 * Declares the sign-up flow for platform promotes. A store signs with its products, and an auditor
 * checks the products and then finishes the check. The store pays the fee through promotePay, and
 * afterUserPay completes the sign-up. A sign-up that has not yet succeeded can be revoked, and
 * findOne returns a store's current sign-up for a promote.
 */
package com.cyvotra.promote.service;

import com.cyvotra.auth.domain.CoreUser;
import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.pay.domain.dto.PayDto;
import com.cyvotra.promote.domain.Promote;
import com.cyvotra.promote.domain.PromoteSign;
import com.cyvotra.promote.domain.dto.PromoteSignCheckDto;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreUser;

import java.util.List;

public interface PromoteSignService extends BaseService<PromoteSign, Integer> {

	/** 店铺对活动的报名，没有时为空 */
	PromoteSign findOne(Integer promoteId, Integer storeId);

	/** 报名平台活动：须在报名时间与店铺范围内，报名费取自规则 */
	PromoteSign sign(Promote promote, Store store, StoreUser user, List<Integer> productIds) throws GlobalException;

	/** 撤销审核中或待付款的报名 */
	void signRevoke(Promote promote, Store store, StoreUser user) throws GlobalException;

	/** 报名费付清：报名成功，审核通过的商品加入活动 */
	void afterUserPay(String orderNum, Short payType, String account, Float amount, String tradeNo);

	/** 审核报名的商品 */
	void check(PromoteSignCheckDto dto, CoreUser user) throws GlobalException;

	/** 审核完成：有商品通过时待付款，否则报名未通过 */
	void checkFinish(Integer signId, CoreUser user) throws GlobalException;

	/**
	 * 活动报名费的付款，bizContent 带 orderNum：余额付款时扣店铺余额并报名成功；其他方式向支付网关发起支付，data 为支付页面
	 */
	ResponseInfo promotePay(PayDto pay);
}
