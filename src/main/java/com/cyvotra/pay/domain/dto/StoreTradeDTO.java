/*
 * Holds a store withdrawal request. Bean validation requires an amount of at least 0.01, an
 * account id and a non-blank payment password.
 */
package com.cyvotra.pay.domain.dto;

import java.math.BigDecimal;

import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺提现：金额、收款的结算账户与支付密码，id 为店铺 id
 */
@Getter
@Setter
public class StoreTradeDTO {

	/**
	 * Carries no validation constraint, unlike the other fields.
	 */
	private Integer id;

	@NotNull
	@DecimalMin("0.01")
	private BigDecimal amount;

	/** 收款的结算账户 */
	@NotNull
	private Integer accountId;

	@NotBlank
	private String payPassword;
}
