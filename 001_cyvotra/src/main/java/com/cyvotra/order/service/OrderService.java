package com.cyvotra.order.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.order.domain.Order;

import java.util.List;

public interface OrderService extends BaseService<Order, Integer> {

	Order findByOrderCode(String orderCode);

	/** 店铺以 orderCode 开头的订单号，最多 10 个 */
	List<String> getOrderCodesByOrderCode(String orderCode, Integer storeId);
}
