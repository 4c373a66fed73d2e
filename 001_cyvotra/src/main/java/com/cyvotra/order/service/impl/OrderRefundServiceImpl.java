package com.cyvotra.order.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.order.domain.OrderRefund;
import com.cyvotra.order.service.OrderRefundService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class OrderRefundServiceImpl extends BaseServiceImpl<OrderRefund, Integer> implements OrderRefundService {

	@Override
	public OrderRefund findByOrderRefundNum(String orderRefundNum) {
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_orderRefundNum", new String[] { orderRefundNum });
		return findOne(params, false);
	}

	@Override
	public List<String> getRefundnumByRefundnumber(String refundNum, Integer storeId) {
		return em.createQuery("SELECT r.orderRefundNum FROM OrderRefund r WHERE r.storeId = :storeId"
				+ " AND r.orderRefundNum LIKE :num ORDER BY r.orderRefundNum", String.class)
				.setParameter("storeId", storeId).setParameter("num", refundNum + "%").setMaxResults(10)
				.getResultList();
	}
}
