/*
 * JPA entity for whole-promotion totals of orders, amount and ordering members. OrderBy offers
 * prebuilt single-property Sorts on orderAmount, orderCount and statisticDate for list queries.
 */
package com.cyvotra.promote.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.springframework.data.domain.Sort;

import lombok.Getter;
import lombok.Setter;

/**
 * 活动的统计，按活动 id 查
 */
@Entity
@Getter
@Setter
public class PromoteStatistic extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 统计列表的排序 */
	public enum OrderBy {
		orderAmountDesc("orderAmount", Sort.Direction.DESC), orderAmountAsc("orderAmount", Sort.Direction.ASC),
		orderCountDesc("orderCount", Sort.Direction.DESC), orderCountAsc("orderCount", Sort.Direction.ASC),
		statisticDateAsc("statisticDate", Sort.Direction.ASC), statisticDateDesc("statisticDate", Sort.Direction.DESC);

		private final Sort sort;

		OrderBy(String property, Sort.Direction direction) {
			// Each constant builds its Sort once; orderCountAsc, for instance, sorts by orderCount
			// in ascending order.
			this.sort = new Sort(direction, property);
		}

		public Sort getSort() {
			return sort;
		}
	}

	/**
	 * Writable promotion key; findFirstByPromoteId returns only the first row with this value.
	 */
	@Column(name = "promote_id")
	private Integer promoteId;

	@ManyToOne
	@JoinColumn(name = "promote_id", insertable = false, updatable = false)
	private Promote promote;

	/** 活动所属店铺，平台活动为空 */
	private Integer storeId;

	/** 订单数 */
	private Integer orderCount;

	/** 订单金额 */
	private BigDecimal orderAmount;

	/** 下单会员数 */
	private Integer memberCount;
}
