/*
 * Builds the front-end view of one order-item product snapshot. It copies the snapshot's own
 * fields, then adds product data and order details reached through the snapshot's associations.
 */
package com.cyvotra.order.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.order.domain.OrderItem;
import com.cyvotra.order.domain.OrderItemProduct;
import com.cyvotra.order.domain.vo.front.OrderItemProductVO;
import com.cyvotra.order.service.OrderItemProductService;
import com.cyvotra.product.domain.Product;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class OrderItemProductServiceImpl extends BaseServiceImpl<OrderItemProduct, Integer>
		implements OrderItemProductService {

	@Override
	public OrderItemProductVO getInfoFront(Integer id) {
		OrderItemProduct snapshot = findById(id);
		// An unknown id gives null instead of an exception.
		if (snapshot == null) {
			return null;
		}
		OrderItemProductVO vo = new OrderItemProductVO();
		// Spring copies each readable snapshot property onto a writable VO property of the same
		// name and compatible type; the lines below add fields reached through relations.
		BeanUtils.copyProperties(snapshot, vo);
		Product product = snapshot.getProduct();
		if (product != null) {
			vo.setProId(product.getId());
			vo.setConsumerServices(product.getConsumerServices());
			vo.setProResources(product.getResources());
		}
		OrderItem item = snapshot.getOrderItem();
		if (item != null) {
			vo.setProTotalCount(item.getProductCount());
			// proTotalCount is the item's ordered count, and the order's extension with its
			// shipping data is attached only when the item has an order.
			vo.setOrderExt(item.getOrder() == null ? null : item.getOrder().getOrderExt());
		}
		return vo;
	}
}
