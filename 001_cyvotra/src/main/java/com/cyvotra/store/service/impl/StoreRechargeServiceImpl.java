package com.cyvotra.store.service.impl;

import com.alibaba.fastjson.JSON;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.pay.domain.dto.PayDto;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.pay.service.PayGatewayClient;
import com.cyvotra.store.dao.StoreRechargeDao;
import com.cyvotra.store.domain.StoreRecharge;
import com.cyvotra.store.service.StoreRechargeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StoreRechargeServiceImpl extends BaseServiceImpl<StoreRecharge, Integer> implements StoreRechargeService {

	@Autowired
	private StoreRechargeDao storeRechargeDao;
	@Autowired
	private PayGatewayClient payGatewayClient;

	@Override
	@Transactional
	public ResponseInfo toRecharge(PayDto pay) {
		StoreRecharge recharge = storeRechargeDao
				.findFirstByBusinessNo(JSON.parseObject(pay.getBizContent()).getString("businessNo"));
		if (recharge == null) {
			return new ResponseInfo(SystemExceptionEnum.ILLEGAL_PARAM.getCode(),
					SystemExceptionEnum.ILLEGAL_PARAM.getDefaultMessage());
		}
		recharge.setPayTypeCode(PayDto.payTypeCode(pay.getPayType()));
		ThirdPartyResultDTO res = payGatewayClient.pay(recharge.getPayTypeCode(), recharge.getBusinessNo(),
				recharge.getMoney(), "店铺余额充值");
		if (!SystemExceptionEnum.SUCCESSFUL.getCode().equals(res.getCode())) {
			return new ResponseInfo(res.getCode(), res.getMessage());
		}
		return new ResponseInfo(res.getMessage());
	}
}
