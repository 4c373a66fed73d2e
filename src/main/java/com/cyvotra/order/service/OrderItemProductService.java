/*
 * Service for order-item product snapshots: generic BaseService operations plus one lookup that
 * builds a snapshot's front-end view.
 */
package com.cyvotra.order.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.order.domain.OrderItemProduct;
import com.cyvotra.order.domain.vo.front.OrderItemProductVO;

public interface OrderItemProductService extends BaseService<OrderItemProduct, Integer> {

	/** 订单商品快照的详情 */
	OrderItemProductVO getInfoFront(Integer id);
}
