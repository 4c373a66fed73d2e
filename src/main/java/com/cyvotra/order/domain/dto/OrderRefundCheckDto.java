/*
 * Request for approving or rejecting an after-sale request. Only id and checked are validated;
 * checkReason and addressId may be null.
 */
package com.cyvotra.order.domain.dto;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 售后审核
 */
@Getter
@Setter
public class OrderRefundCheckDto {

	@NotNull
	private Integer id;

	/** true 同意，false 拒绝 */
	@NotNull
	private Boolean checked;

	private String checkReason;

	/** 商家收货地址 */
	private Integer addressId;
}
