/*
 * JPA entity recording a platform intervention on an after-sale request, with its status code,
 * result text and time.
 */
package com.cyvotra.order.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 售后平台介入
 */
@Entity
@Getter
@Setter
public class OrderRefundIntervent extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 介入成功后执行 */
	public static final Short PLATFORM_STATUS_AGREE = 1;
	/** 驳回后执行 */
	public static final Short PLATFORM_STATUS_REJECT = 2;

	/** 平台状态：1 介入成功后执行 2 驳回后执行 3 同意申诉后执行 4 拒绝申诉后执行 */
	private Short platformStatus;

	private String interventResult;

	private Date interventTime;

	/**
	 * Owning side of OrderRefund.intervents, which is sorted by this entity's id.
	 */
	@ManyToOne
	private OrderRefund orderRefund;
}
