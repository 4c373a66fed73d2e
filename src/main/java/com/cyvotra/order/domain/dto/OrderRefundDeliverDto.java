/*
 * Request for the store's exchange shipment, naming the refund, the carrier and a non-blank
 * tracking number.
 */
package com.cyvotra.order.domain.dto;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 换货时商家发货
 */
@Getter
@Setter
public class OrderRefundDeliverDto {

	@NotNull
	private Integer id;

	@NotNull
	private Integer expressCompanyId;

	@NotBlank
	private String expressNum;
}
