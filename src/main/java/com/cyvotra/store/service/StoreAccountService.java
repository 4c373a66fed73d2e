/*
 * Declares operations on a store's fund account: reading the balance, setting and checking a
 * hashed payment password, and adjusting the balance or bond with a matching fund-change record.
 * It also covers paying either from the balance or through the payment gateway. Balance and bond
 * changes report failure by returning false rather than throwing, so callers must check the
 * result.
 */
package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.member.domain.dto.CalcuatorType;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.store.domain.StoreAccount;

import java.math.BigDecimal;

public interface StoreAccountService extends BaseService<StoreAccount, Integer> {

	/** 店铺的可用余额 */
	ResponseInfo getAccount(Integer storeId);

	/** 设置支付密码（BCrypt） */
	ResponseInfo updatePayPassword(Integer storeId, String payPassword);

	/** 支付密码是否正确 */
	boolean checkPayPassword(Integer storeId, String payPassword);

	/**
	 * 余额变动并记资金明细，返回 false 表示减后小于零而未变动。frozen 同时反向变动冻结金额（提现）
	 */
	boolean changeBalance(Integer storeId, CalcuatorType type, BigDecimal money, boolean frozen,
			Integer capitalChangeType, String businessNo, String remark);

	/** 保证金变动并记资金明细，返回 false 表示减后小于零而未变动 */
	boolean changeBond(Integer storeId, CalcuatorType type, BigDecimal money, String businessNo, String remark);

	/**
	 * 店铺付款：余额支付时直接扣减店铺余额，code 为成功时已付清；其他方式向支付网关发起支付，message 为支付页面
	 */
	ThirdPartyResultDTO pay(Integer storeId, Short payType, String businessNo, BigDecimal amount,
			String subject);
}
