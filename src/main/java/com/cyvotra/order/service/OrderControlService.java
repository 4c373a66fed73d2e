package com.cyvotra.order.service;

import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.order.domain.dto.OrderEditAmountDto;

/**
 * 订单状态的变更
 */
public interface OrderControlService {

	/** 取消待付款或待发货的订单：已付款的原路退款，退还库存、优惠券、积分与红包 */
	void cancelOrder(Integer orderId) throws GlobalException;

	/** 待发货的订单发货 */
	void delivery(Integer orderId, Integer addressId, Integer deliveryCompanyId, String expressNum)
			throws GlobalException;

	/** 修改待付款订单的应付金额 */
	void updateOrderAmount(OrderEditAmountDto dto) throws GlobalException;

	/** 向支付网关查询待付款订单的交易，已支付则改为待发货；data 为网关的交易状态 */
	ResponseInfo sync(Integer orderId) throws Exception;
}
