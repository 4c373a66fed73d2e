package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺余额充值
 */
@Entity
@Getter
@Setter
public class StoreRecharge extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private Integer storeId;

	private String businessNo;

	private BigDecimal money;

	private String payTypeCode;

	private Integer status;

	private String tradeNo;

	private Date finishTime;
}
