package com.cyvotra.order.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;
import javax.persistence.OneToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 订单扩展：收货信息
 */
@Entity
@Getter
@Setter
public class OrderExt extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	@OneToOne
	private Order order;

	private String receiverAddress;
}
