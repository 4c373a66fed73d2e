package com.cyvotra.promote.service;

import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.pay.domain.dto.PayDto;

public interface PromoteSignService {

	/** 活动报名费的付款：为 bizContent 的 orderNum、orderAmount 发起支付，data 为支付页面 */
	ResponseInfo promotePay(PayDto pay);
}
