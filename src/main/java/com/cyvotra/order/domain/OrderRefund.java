/*
 * JPA entity for an after-sale request on one order item: return, exchange or refund only. It
 * tracks type and status codes, refunded money, points and red packets, both parties' addresses
 * and tracking numbers, and lists of proof pictures, negotiation records and platform
 * interventions. The store link follows the writable storeId plus read-only Store pattern.
 */
package com.cyvotra.order.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.member.domain.Member;
import com.cyvotra.store.domain.Store;
import com.cyvotra.system.domain.LogisticsCompany;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

import lombok.Getter;
import lombok.Setter;

/**
 * 售后单（退货、换货、仅退款）
 */
@Entity
@Getter
@Setter
public class OrderRefund extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 售后类型：退货 */
	public static final Short REFUND_TYPE_RETURN = 1;
	/** 售后类型：换货 */
	public static final Short REFUND_TYPE_EXCHANGE = 2;
	/** 售后类型：仅退款 */
	public static final Short REFUND_TYPE_REFUND = 3;

	/** 待商家审核 */
	public static final Short RefundStatus_StoreCheck = 1;
	/** 待平台审核（买家申诉） */
	public static final Short RefundStatus_PlatformCheck = 2;
	/** 待商家收货 */
	public static final Short RefundStatus_StoreReceive = 3;
	/** 待平台收货 */
	public static final Short RefundStatus_PlatformReceive = 4;
	/** 等待买家发货 */
	public static final Short RefundStatus_CustomerDeliver = 5;
	/** 待处理：换货商品已收到，待商家发货 */
	public static final Short RefundStatus_StoreDeliver = 6;
	/** 待用户收货 */
	public static final Short RefundStatus_CustomerReceive = 7;
	/** 待退款：网关退款未完成 */
	public static final Short RefundStatus_WaitRefund = 8;
	/** 已退款 */
	public static final Short RefundStatus_Finish = 9;
	/** 已拒绝 */
	public static final Short RefundStatus_Reject = 10;
	/** 已取消 */
	public static final Short RefundStatus_Cancel = 11;

	private String orderRefundNum;

	private Integer productRefundCount;

	/**
	 * Holds one of the REFUND_TYPE_ codes, 1 to 3.
	 */
	private Short refundType;

	/**
	 * Holds one of the RefundStatus_ codes, 1 to 11.
	 */
	private Short status;

	/** 售后商品状态 */
	private Short productStatus;

	private Date applyTime;

	private Date finishTime;

	private BigDecimal refundAmount;

	private Integer refundIntegral;

	private BigDecimal refundIntegralAmount;

	private Integer refundRedPacket;

	private BigDecimal refundRedPacketAmount;

	private BigDecimal refundPlatformDiscount;

	private Boolean platformIntervent;

	private String customerTxt;

	private String refundReason;

	private String sellerTxt;

	private String customerAddress;

	private String customerName;

	private String customerTel;

	private String sellerAddress;

	private String sellerName;

	private String sellerTel;

	private String sellerExpressNum;

	private String customerExpressNum;

	@ManyToOne
	private LogisticsCompany sellerExpressCompany;

	@ManyToOne
	private LogisticsCompany customerExpressCompany;

	/**
	 * store_id is written through this field; the Store relation below is read-only.
	 */
	@Column(name = "store_id")
	private Integer storeId;

	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;

	@ManyToOne
	private Member member;

	@ManyToOne
	private Order order;

	@ManyToOne
	private OrderItem orderItem;

	@OneToMany(mappedBy = "orderRefund")
	private List<OrderRefundPic> pics;

	/**
	 * Loaded sorted by ascending id.
	 */
	@OneToMany(mappedBy = "orderRefund")
	@OrderBy("id")
	private List<OrderRefundDetail> details;

	/**
	 * Ascending id order is what getLastIntervent relies on to pick the entry with the highest id.
	 */
	@OneToMany(mappedBy = "orderRefund")
	@OrderBy("id")
	private List<OrderRefundIntervent> intervents;

	/** 最近一次平台介入 */
	public OrderRefundIntervent getLastIntervent() {
		// Takes the last element of the id-ordered list, so for interventions with ids 3 and 7 it
		// returns 7. A null or empty list gives null rather than an exception.
		return intervents == null || intervents.isEmpty() ? null : intervents.get(intervents.size() - 1);
	}
}
