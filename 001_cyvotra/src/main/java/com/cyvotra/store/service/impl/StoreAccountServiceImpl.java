package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.exception.error.OrderErrorCodeEnum;
import com.cyvotra.pay.domain.dto.PayDto;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.pay.service.PayGatewayClient;
import com.cyvotra.store.domain.StoreAccount;
import com.cyvotra.store.service.StoreAccountService;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StoreAccountServiceImpl extends BaseServiceImpl<StoreAccount, Integer> implements StoreAccountService {

	@Autowired
	private PayGatewayClient payGatewayClient;

	@Override
	@Transactional
	public ThirdPartyResultDTO pay(Integer storeId, Short payType, String businessNo, BigDecimal amount,
			String subject) {
		if (!PayDto.PAY_TYPE_BALANCE.equals(payType)) {
			return payGatewayClient.pay(PayDto.payTypeCode(payType), businessNo, amount, subject);
		}
		StoreAccount account = findById(storeId);
		if (account == null || account.getBalance() == null || account.getBalance().compareTo(amount) < 0) {
			return new ThirdPartyResultDTO(OrderErrorCodeEnum.BALANCE_NOT_ENOUGH.getCode(),
					OrderErrorCodeEnum.BALANCE_NOT_ENOUGH.getDefaultMessage());
		}
		account.setBalance(account.getBalance().subtract(amount));
		return new ThirdPartyResultDTO(SystemExceptionEnum.SUCCESSFUL.getCode(), "");
	}
}
