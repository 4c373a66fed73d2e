/*
 * Request body for shipping an order. All four fields are required, and expressNum must contain a
 * non-whitespace character.
 */
package com.cyvotra.order.domain.dto;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 订单发货
 */
@Getter
@Setter
public class OrderDeliveryDto {

	@NotNull
	private Integer orderId;

	/** 发货地址（店铺地址） */
	@NotNull
	private Integer addressId;

	@NotNull
	private Integer deliveryCompanyId;

	@NotBlank
	private String expressNum;
}
