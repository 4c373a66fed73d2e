/*
 * Request to buy a promotion service; both type and month count are required.
 */
package com.cyvotra.promote.domain.dto;

import com.cyvotra.promote.domain.PromoteServiceOrder;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 购买推广服务
 */
@Getter
@Setter
public class PromoteServiceOrderDto {

	@NotNull
	private Short promoteType;

	/** 购买月数：3、6、12、24 */
	@NotNull
	private Short buyServiceTime;

	/**
	 * Only type and month count are filled; number, store, amount and payment fields stay null for
	 * the caller to set.
	 */
	public PromoteServiceOrder createDomain() {
		PromoteServiceOrder order = new PromoteServiceOrder();
		order.setPromoteType(promoteType);
		order.setBuyServiceTime(buyServiceTime);
		return order;
	}
}
