/*
 * Carries a batch of product ids whose status changes, plus an optional refusal reason.
 */
package com.cyvotra.product.domain.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品状态变更
 */
@Getter
@Setter
public class ChangeStatusDTO {

	@NotEmpty
	private Integer[] ids;

	/** 审核未通过原因 */
	private String refuseReason;
}
