/*
 * Settlement line for either an order or an after-sale request. Each constructor fills one of
 * order and refund and leaves the other null, and that null field tells the two kinds apart.
 */
package com.cyvotra.order.domain.vo.back;

import com.cyvotra.order.domain.Order;
import com.cyvotra.order.domain.OrderRefund;

import lombok.Getter;
import lombok.Setter;

/**
 * 结算单下的一笔订单或售后
 */
@Getter
@Setter
public class StoreSettlementBusinessVO {

	private String businessNumber;

	private String storeName;

	private Short settlementStatus;

	private Order order;

	private OrderRefund refund;

	public StoreSettlementBusinessVO(String businessNumber, String storeName, Short settlementStatus, Order order) {
		this.businessNumber = businessNumber;
		this.storeName = storeName;
		this.settlementStatus = settlementStatus;
		this.order = order;
	}

	/**
	 * Because of this overload, passing a bare null as the last argument is ambiguous and needs a
	 * cast. With both constructors declared, no no-argument constructor exists.
	 */
	public StoreSettlementBusinessVO(String businessNumber, String storeName, Short settlementStatus,
			OrderRefund refund) {
		this.businessNumber = businessNumber;
		this.storeName = storeName;
		this.settlementStatus = settlementStatus;
		this.refund = refund;
	}
}
