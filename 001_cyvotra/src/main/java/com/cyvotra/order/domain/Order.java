package com.cyvotra.order.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 订单
 */
@Entity
@Table(name = "orders")
@Getter
@Setter
public class Order extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String orderCode;

	private Integer storeId;

	/** 红包抵扣金额 */
	private BigDecimal redPacketDiscount;

	private Boolean useRedPacket;

	/** 积分抵扣金额 */
	private BigDecimal integralDiscount;

	/** 平台优惠金额 */
	private BigDecimal platformDiscount;

	/** 外部交易号 */
	private String outTradeNum;

	private BigDecimal orderPayAmount;

	/** 评价状态 */
	private Short commentStatus;
}
