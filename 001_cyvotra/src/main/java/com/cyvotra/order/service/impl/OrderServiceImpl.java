package com.cyvotra.order.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.order.domain.Order;
import com.cyvotra.order.service.OrderService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class OrderServiceImpl extends BaseServiceImpl<Order, Integer> implements OrderService {

	@Override
	public Order findByOrderCode(String orderCode) {
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_orderCode", new String[] { orderCode });
		return findOne(params, false);
	}

	@Override
	public List<String> getOrderCodesByOrderCode(String orderCode, Integer storeId) {
		return em.createQuery("SELECT o.orderCode FROM Order o WHERE o.storeId = :storeId AND o.orderCode LIKE :code"
				+ " ORDER BY o.orderCode", String.class).setParameter("storeId", storeId)
				.setParameter("code", orderCode + "%").setMaxResults(10).getResultList();
	}
}
