package com.cyvotra.store.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.*;

import lombok.Getter;
import lombok.Setter;

/**
 * 结算周期
 */
@Entity
@Getter
@Setter
public class StoreSettlementCycle extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private Date begintime;

	private Date endtime;
}
