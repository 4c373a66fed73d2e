/*
 * Contract for payment method records, adding an ordered listing that takes the current request
 * and a settings update for one method.
 */
package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.Pay;

import javax.servlet.http.HttpServletRequest;

public interface PayService extends BaseService<Pay, Integer> {

	/** 全部支付方式，按排序号 */
	ResponseInfo getPayList(HttpServletRequest request);

	/** 保存一个支付方式的启用状态与网关参数 */
	ResponseInfo payUpdate(Pay pay);
}
