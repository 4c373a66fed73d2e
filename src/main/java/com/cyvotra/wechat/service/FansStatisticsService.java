/*
 * Service contract for fan analytics of one account: per-day statistics over a UserStatistics date
 * range, the province spread and totals of subscribed fans, and counts of values. The date-range
 * methods declare ParseException as well as GlobalException.
 */
package com.cyvotra.wechat.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.wechat.bean.request.mp.userStatistics.UserStatistics;
import com.cyvotra.wechat.domain.FansStatistics;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

public interface FansStatisticsService extends BaseService<FansStatistics, Integer> {

	/** 起止日期间每天的统计，键为日期 yyyy-MM-dd */
	Map<String, FansStatistics> getFansData(UserStatistics statistics, String appId)
			throws GlobalException, ParseException;

	/** 起止时间间每天的统计，按日期排列 */
	ResponseInfo getFansAdd(UserStatistics statistics, String appId) throws GlobalException, ParseException;

	/** 关注中的粉丝按省份计数 */
	ResponseInfo getFansRegion(String appId);

	/** 关注中的粉丝总数与本月新增 */
	ResponseInfo getFansConut(String appId);

	/** 各值出现的次数 */
	Object countValues(List<String> list);
}
