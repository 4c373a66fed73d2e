/*
 * Carries a merchant-side payment request. payType must be non-null and payScene non-blank under
 * bean validation. payTypeCode turns a numeric type into its gateway code.
 */
package com.cyvotra.pay.domain.dto;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 商家端支付请求，bizContent 为场景所需的业务参数（JSON）
 */
@Getter
@Setter
public class PayDto {

	public static final Short PAY_TYPE_ALIPAY = 1;
	public static final Short PAY_TYPE_WECHAT = 2;
	public static final Short PAY_TYPE_UNIONPAY = 3;
	public static final Short PAY_TYPE_BALANCE = 4;

	/** 支付方式：1 支付宝 2 微信 3 银联 4 余额 */
	@NotNull
	private Short payType;

	/** WebConstants.PayScene 之一 */
	@NotBlank
	private String payScene;

	private Short paySource;

	private String bizContent;

	/** 支付方式在网关的编码 */
	public static String payTypeCode(Short payType) {
		String[] codes = { "alipay", "wechat", "unionpay", "balance" };
		// Index payType minus 1 matches the constants above: 1 gives "alipay" and 4 gives
		// "balance". Null, 0 or 5 gives null.
		return payType == null || payType < 1 || payType > codes.length ? null : codes[payType - 1];
	}
}
