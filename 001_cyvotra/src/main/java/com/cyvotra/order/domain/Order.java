package com.cyvotra.order.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.member.domain.Member;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 订单，由商城前台下单生成
 */
@Entity
@Table(name = "orders")
@Getter
@Setter
public class Order extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 订单状态：待付款 */
	public static final Short ORDER_STATUS_WAIT_PAY = 1;
	/** 订单状态：待发货 */
	public static final Short ORDER_STATUS_WAIT_DELIVERY = 2;
	/** 订单状态：待收货 */
	public static final Short ORDER_STATUS_WAIT_RECEIVE = 3;
	/** 订单状态：已完成 */
	public static final Short ORDER_STATUS_FINISH = 4;

	private Short status;

	private Date orderTime;

	private Date payTime;

	private Integer productCount;

	/** 应付金额 */
	private BigDecimal orderPayAmount;

	private Integer storeId;

	@ManyToOne
	private Member member;

	@OneToOne(mappedBy = "order")
	private OrderExt orderExt;
}
