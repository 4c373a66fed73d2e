package com.cyvotra.order.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.order.domain.OrderRefund;

import java.util.List;

public interface OrderRefundService extends BaseService<OrderRefund, Integer> {

	OrderRefund findByOrderRefundNum(String orderRefundNum);

	/** 店铺以 refundNum 开头的退款单号，最多 10 个 */
	List<String> getRefundnumByRefundnumber(String refundNum, Integer storeId);
}
