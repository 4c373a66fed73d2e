/*
 * JPA entity holding an order's receiver, shipping and invoice details.
 */
package com.cyvotra.order.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.system.domain.LogisticsCompany;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 订单扩展：收货、发货与发票信息
 */
@Entity
@Getter
@Setter
public class OrderExt extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Owning side of the one-to-one with Order, whose orderExt is mappedBy this field; set this
	 * field to link the two.
	 */
	@OneToOne
	private Order order;

	private String receiverName;

	private String receiverTel;

	private String receiverAddress;

	/**
	 * Carrier of the shipment, which expressNum and deliveryTime describe further.
	 */
	@ManyToOne
	private LogisticsCompany deliveryCompany;

	private String expressNum;

	private Date deliveryTime;

	/** 发货人（取自店铺地址） */
	private String senderName;

	private String senderTel;

	private String senderAddress;

	private String invoiceType;

	private String invoiceTitle;

	private String invoiceTaxpayerNum;
}
