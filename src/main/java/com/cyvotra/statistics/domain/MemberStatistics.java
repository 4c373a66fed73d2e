/*
 * Persists daily member figures: the total, new, active, ordering and paying member counts as Long
 * values, and the amount paid as a BigDecimal.
 */
package com.cyvotra.statistics.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 会员统计，每个统计日一行
 */
@Entity
@Getter
@Setter
public class MemberStatistics extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 统计日 */
	private Date statisticsDate;

	/** 会员总数 */
	private Long memberNum;

	/** 新增会员数 */
	private Long newMemberNum;

	/** 活跃会员数（当天登录） */
	private Long activeMemberNum;

	/** 下单会员数 */
	private Long orderMemberNum;

	/** 付款会员数 */
	private Long payMemberNum;

	/** 会员付款金额 */
	private BigDecimal payMoney;
}
