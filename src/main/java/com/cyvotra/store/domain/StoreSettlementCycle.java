/*
 * Maps a settlement period by its begin and end times.
 */
package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.util.Date;

import javax.persistence.Entity;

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
