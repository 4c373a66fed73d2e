package com.cyvotra.order.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 退款单
 */
@Entity
@Getter
@Setter
public class OrderRefund extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 退款单号 */
	private String orderRefundNum;

	private Integer storeId;

	private BigDecimal refundIntegralAmount;

	private BigDecimal refundRedPacketAmount;

	private BigDecimal refundAmount;

	private BigDecimal refundPlatformDiscount;
}
