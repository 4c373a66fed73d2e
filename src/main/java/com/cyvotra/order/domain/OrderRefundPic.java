/*
 * JPA entity linking an after-sale request to one uploaded proof image.
 */
package com.cyvotra.order.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * 售后凭证图片
 */
@Entity
@Getter
@Setter
public class OrderRefundPic extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Owning side of OrderRefund.pics; each row points to one refund and one resource.
	 */
	@ManyToOne
	private OrderRefund orderRefund;

	@ManyToOne
	private ResourcesSpaceData picResource;
}
