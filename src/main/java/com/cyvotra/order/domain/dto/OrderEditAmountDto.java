/*
 * Request for changing the payable amount of an order.
 */
package com.cyvotra.order.domain.dto;

import java.math.BigDecimal;

import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 修改待付款订单的应付金额
 */
@Getter
@Setter
public class OrderEditAmountDto {

	@NotNull
	private Integer orderId;

	/**
	 * DecimalMin is inclusive, so 0 passes and -0.01 fails; a null value is left to NotNull.
	 */
	@NotNull
	@DecimalMin("0")
	private BigDecimal orderPayAmount;
}
