package com.cyvotra.promote.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 优惠券
 */
@Entity
@Getter
@Setter
public class Coupon extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private Integer storeId;
}
