package com.cyvotra.promote.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.pay.domain.dto.PayDto;
import com.cyvotra.promote.domain.Promote;

public interface PromoteService extends BaseService<Promote, Integer> {

	/** 购买推广服务的付款：为 bizContent 的 orderNum、orderAmount 发起支付，data 为支付页面 */
	ResponseInfo promotePay(PayDto pay);
}
