/*
 * Tracks a store joining a consumer protection service and the bond paid for it, with a status
 * running from unpaid to refunded.
 */
package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.system.domain.SysConsumerService;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺加入消费者保障服务及所交保证金
 */
@Entity
@Getter
@Setter
public class StoreBondDetail extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 状态：待缴保证金 */
	public static final Integer STATUS_UNPAID = 0;
	/** 状态：已加入 */
	public static final Integer STATUS_JOINED = 1;
	/** 状态：已申请退出，待退保证金 */
	public static final Integer STATUS_QUIT = 2;
	/** 状态：保证金已退回 */
	public static final Integer STATUS_SENDBACK = 3;

	/**
	 * Plain column; no store association is mapped here.
	 */
	@Column(name = "store_id")
	private Integer storeId;

	/**
	 * Writable service link; sysConsumerService below maps the same column read-only.
	 */
	@Column(name = "consumer_service_id")
	private Integer consumerServiceId;

	@ManyToOne
	@JoinColumn(name = "consumer_service_id", insertable = false, updatable = false)
	private SysConsumerService sysConsumerService;

	/** 已交保证金 */
	private BigDecimal money;

	/** 支付方式，balance 为余额 */
	private String payTypeCode;

	private String businessNo;

	/**
	 * One of the STATUS_ constants: 0 unpaid, 1 joined, 2 quit and awaiting refund, 3 bond
	 * returned.
	 */
	private Integer status;
}
