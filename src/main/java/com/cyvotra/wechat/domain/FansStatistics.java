/*
 * JPA entity holding one account's follow and unfollow counts for one day. statisticsDate is
 * stored as a date only, so any time of day is dropped.
 */
package com.cyvotra.wechat.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.Getter;
import lombok.Setter;

/**
 * 公众号每日用户统计
 */
@Entity
@Getter
@Setter
public class FansStatistics extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Ties the row to an account; FansStatisticsDao selects rows by this value and a date range.
	 */
	private String appId;

	/** 统计日期 */
	@Temporal(TemporalType.DATE)
	private Date statisticsDate;

	/** 新关注 */
	private Integer newUser;

	/** 取消关注 */
	private Integer cancelUser;

	/** 净增 */
	private Integer netGrowthUser;

	/** 累计关注 */
	private Integer countUser;
}
