package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺资金账户，id 与店铺 id 相同
 */
@Entity
@Getter
@Setter
public class StoreAccount extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private BigDecimal balance;
}
