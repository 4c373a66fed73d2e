/*
 * Request recording whether returned goods arrived; id and received are required, and reason is
 * optional.
 */
package com.cyvotra.order.domain.dto;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 平台收到退货
 */
@Getter
@Setter
public class OrderRefundReceiveDto {

	@NotNull
	private Integer id;

	@NotNull
	private Boolean received;

	private String reason;
}
