/*
 * Plain holder for the after-sale detail view. It bundles the refund with its order, item,
 * product, latest intervention, negotiation records, SysConsumerService list and SKU attributes,
 * and it has no logic of its own.
 */
package com.cyvotra.order.domain.vo.back;

import com.cyvotra.order.domain.Order;
import com.cyvotra.order.domain.OrderItem;
import com.cyvotra.order.domain.OrderRefund;
import com.cyvotra.order.domain.OrderRefundDetail;
import com.cyvotra.order.domain.OrderRefundIntervent;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductSkuAttr;
import com.cyvotra.system.domain.SysConsumerService;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 售后详情
 */
@Getter
@Setter
public class OrderRefundBackVO {

	private Order order;

	private Product product;

	private OrderRefund orderRefund;

	private OrderRefundIntervent lastIntervent;

	private List<OrderRefundDetail> orderRefundDetails;

	private List<SysConsumerService> proConsumerServices;

	private List<ProductSkuAttr> proSkuAttrList;

	private OrderItem orderItem;
}
