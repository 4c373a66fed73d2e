/*
 * JPA entity for one line of an order: the product, SKU, quantity and unit price, plus its product
 * record and after-sale requests.
 */
package com.cyvotra.order.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductSku;
import com.cyvotra.store.domain.Store;

import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 订单项
 */
@Entity
@Getter
@Setter
public class OrderItem extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Owns the foreign key behind Order.orderItems.
	 */
	@ManyToOne
	private Order order;

	@ManyToOne
	private Store store;

	@ManyToOne
	private Product product;

	@ManyToOne
	private ProductSku productSku;

	private Integer productCount;

	private BigDecimal productPrice;

	/**
	 * Both links below are owned by the other entity, so they are filled from
	 * OrderItemProduct.orderItem and OrderRefund.orderItem.
	 */
	@OneToOne(mappedBy = "orderItem")
	private OrderItemProduct orderItemProduct;

	@OneToMany(mappedBy = "orderItem")
	private List<OrderRefund> refunds;
}
