package com.cyvotra.order.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.util.Date;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 售后单
 */
@Entity
@Getter
@Setter
public class OrderRefund extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private Integer storeId;

	private Date applyTime;
}
