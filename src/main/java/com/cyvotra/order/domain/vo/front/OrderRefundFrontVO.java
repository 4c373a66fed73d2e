/*
 * List entry for a customer's after-sale request. It bundles the refund with its order, order
 * item, store and a product view, and has no logic.
 */
package com.cyvotra.order.domain.vo.front;

import com.cyvotra.order.domain.Order;
import com.cyvotra.order.domain.OrderItem;
import com.cyvotra.order.domain.OrderRefund;
import com.cyvotra.product.domain.vo.front.ProductFrontVO;
import com.cyvotra.store.domain.Store;

import lombok.Getter;
import lombok.Setter;

/**
 * 售后列表项
 */
@Getter
@Setter
public class OrderRefundFrontVO {

	private OrderRefund orderRefund;

	private Order order;

	private ProductFrontVO productVO;

	private OrderItem orderItem;

	private Store store;
}
