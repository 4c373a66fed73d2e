package com.cyvotra.order.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.product.domain.Product;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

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

	@ManyToOne
	private Order order;

	@ManyToOne
	private Product product;

	private Integer productCount;

	private BigDecimal productPrice;
}
