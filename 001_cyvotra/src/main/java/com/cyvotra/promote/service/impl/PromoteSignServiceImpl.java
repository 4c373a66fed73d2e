package com.cyvotra.promote.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.pay.domain.dto.PayDto;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.pay.service.PayGatewayClient;
import com.cyvotra.promote.service.PromoteSignService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PromoteSignServiceImpl implements PromoteSignService {

	@Autowired
	private PayGatewayClient payGatewayClient;

	@Override
	public ResponseInfo promotePay(PayDto pay) {
		JSONObject biz = JSON.parseObject(pay.getBizContent());
		ThirdPartyResultDTO res = payGatewayClient.pay(PayDto.payTypeCode(pay.getPayType()), biz.getString("orderNum"),
				biz.getBigDecimal("orderAmount"), "活动报名费");
		if (!SystemExceptionEnum.SUCCESSFUL.getCode().equals(res.getCode())) {
			return new ResponseInfo(res.getCode(), res.getMessage());
		}
		return new ResponseInfo(res.getMessage());
	}
}
