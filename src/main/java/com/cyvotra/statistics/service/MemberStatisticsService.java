/*
 * Declares member statistics queries over a date window, plus a job that stores the previous day's
 * figures, on top of the BaseService operations for MemberStatistics.
 */
package com.cyvotra.statistics.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.statistics.domain.MemberStatistics;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The raw Map and List return types need this; the implementation narrows them to Map<String,
 * Object> and List<?>.
 */
@SuppressWarnings("rawtypes")
public interface MemberStatisticsService extends BaseService<MemberStatistics, Integer> {

	/** 成交会员：付款会员数、其中新老会员的人数和金额、占会员总数的比例 */
	Map getDealMemberAnalysis(Date startTime, Date endTime);

	/** 时间段内各统计日的会员统计 */
	List getMemberStatistics(Date startTime, Date endTime);

	/** 活跃会员：时间段内登录过的会员 */
	Map getActiveMember(Date startTime, Date endTime);

	/** 实时指标：每天的访客数、新增会员数、下单数、付款金额 */
	Object getPlatformDisplay(Date startTime, Date endTime);

	/** 统计前一天的会员数据并保存 */
	Object saveMemberStatistics();
}
