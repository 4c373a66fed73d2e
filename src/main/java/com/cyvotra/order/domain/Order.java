/*
 * JPA entity for a customer order, mapped to table orders, holding amounts, status and payment
 * data plus links to store, member, coupon, extension row and items. The store link uses a pattern
 * repeated in OrderCommentH and OrderRefund: a writable storeId column plus a read-only Store
 * relation on the same column. OrderExt and OrderItem own their foreign keys, so those links are
 * filled from their side.
 */
package com.cyvotra.order.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.member.domain.Member;
import com.cyvotra.member.domain.MemberCoupon;
import com.cyvotra.store.domain.Store;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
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

	/** 订单来源：PC */
	public static final Short ORDERSOURCE_PC = 1;
	/** 订单来源：手机 */
	public static final Short ORDERSOURCE_MOBILE = 2;

	/** 订单状态：待付款 */
	public static final Short ORDER_STATUS_WAIT_PAY = 1;
	/** 订单状态：待发货 */
	public static final Short ORDER_STATUS_WAIT_DELIVERY = 2;
	/** 订单状态：待收货 */
	public static final Short ORDER_STATUS_WAIT_RECEIVE = 3;
	/** 订单状态：已完成 */
	public static final Short ORDER_STATUS_FINISH = 4;
	/** 订单状态：已取消 */
	public static final Short ORDER_STATUS_CANCEL = 5;

	private String orderCode;

	/** 支付网关交易号 */
	private String outTradeNum;

	/** 合并支付单号 */
	private String mergeOrderCode;

	/**
	 * Holds one of the ORDERSOURCE_ codes.
	 */
	private Short source;

	/** 订单类型：1 普通 2 拼团 3 秒杀 */
	private Short orderType;

	/**
	 * Holds one of the ORDER_STATUS_ codes, 1 to 5.
	 */
	private Short status;

	/** 支付方式，同 PayDto.payType：1 支付宝 2 微信 3 银联 4 余额 */
	private Short payMode;

	private Date orderTime;

	private Date payTime;

	private Date finishTime;

	private Integer productCount;

	private BigDecimal orderTotalAmount;

	/** 应付金额 */
	private BigDecimal orderPayAmount;

	private BigDecimal redPacketDiscount;

	private BigDecimal integralDiscount;

	private BigDecimal platformDiscount;

	/** 使用的红包数 */
	private Integer useRedPacket;

	/** 使用的积分数 */
	private Integer useIntegral;

	/** 订单操作流程 */
	private Short process;

	private Short commentStatus;

	/**
	 * The only writable mapping of store_id; set this field, not store, to change the order's
	 * store.
	 */
	@Column(name = "store_id")
	private Integer storeId;

	/**
	 * Read-only view of the same column, so assigning a Store here alone is not persisted.
	 */
	@ManyToOne
	@JoinColumn(name = "store_id", insertable = false, updatable = false)
	private Store store;

	@ManyToOne
	private Member member;

	@ManyToOne
	private MemberCoupon memberCoupon;

	/**
	 * mappedBy makes OrderExt.order the owning side; setting orderExt here alone writes nothing.
	 */
	@OneToOne(mappedBy = "order")
	private OrderExt orderExt;

	@OneToMany(mappedBy = "order")
	private List<OrderItem> orderItems;
}
