/*
 * Serves follower statistics for an account. Daily new, cancelled, net and total follower counts
 * are read from the local table, and any missing days are pulled from WeChat's user summary and
 * cumulate endpoints, saved, and merged in date order. getFansData keys those days by formatted
 * date, while getFansAdd returns them as a list. Region and count figures are computed only from
 * locally stored subscribed fans, and countValues tallies arbitrary strings.
 */
package com.cyvotra.wechat.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.MyDateUtils;
import com.cyvotra.common.wechat.bean.request.mp.userStatistics.UserStatistics;
import com.cyvotra.common.wechat.util.client.WeChatClient;
import com.cyvotra.wechat.dao.FansStatisticsDao;
import com.cyvotra.wechat.dao.WechatFansDao;
import com.cyvotra.wechat.domain.AbstractWeChatInfo;
import com.cyvotra.wechat.domain.FansStatistics;
import com.cyvotra.wechat.domain.WechatFans;
import com.cyvotra.wechat.service.AbstractWeChatInfoService;
import com.cyvotra.wechat.service.FansStatisticsService;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FansStatisticsServiceImpl extends BaseServiceImpl<FansStatistics, Integer> implements FansStatisticsService {

	/** 用户分析数据接口一次最多取的天数 */
	private static final int MAX_DAYS = 7;

	@Autowired
	private FansStatisticsDao fansStatisticsDao;
	@Autowired
	private WechatFansDao wechatFansDao;
	@Autowired
	private AbstractWeChatInfoService weChatInfoService;
	@Autowired
	private WeChatClient weChatClient;

	@Override
	@Transactional
	public Map<String, FansStatistics> getFansData(UserStatistics statistics, String appId)
			throws GlobalException, ParseException {
		// LinkedHashMap keeps the ascending date order that days returns.
		Map<String, FansStatistics> map = new LinkedHashMap<>();
		for (FansStatistics day : days(statistics, appId)) {
			map.put(MyDateUtils.formatDate(day.getStatisticsDate()), day);
		}
		return map;
	}

	@Override
	@Transactional
	public ResponseInfo getFansAdd(UserStatistics statistics, String appId) throws GlobalException, ParseException {
		return new ResponseInfo(days(statistics, appId));
	}

	/** 起止日期间（至多到昨天）每天的统计，本地没有的向微信按每次至多 7 天取来保存 */
	private List<FansStatistics> days(UserStatistics statistics, String appId) throws GlobalException {
		Date begin = DateUtils.truncate(MyDateUtils.parseDate(statistics.getBegin_date()), Calendar.DATE);
		Date end = DateUtils.truncate(MyDateUtils.parseDate(statistics.getEnd_date()), Calendar.DATE);
		// Today has no complete statistics yet, so the end date is clamped to the start of
		// yesterday. If begin then lies after end, the loop below does not run and only stored
		// rows are returned.
		Date yesterday = MyDateUtils.getSpecficDateStart(new Date(), -1);
		if (end.after(yesterday)) {
			end = yesterday;
		}
		List<FansStatistics> stored = fansStatisticsDao.findByAppIdAndStatisticsDateBetweenOrderByStatisticsDate(appId,
				begin, end);
		// The TreeMap keys are truncated dates, so the loop can test whole days and the result
		// comes out sorted by date.
		Map<Date, FansStatistics> byDate = new TreeMap<>();
		stored.forEach(s -> byDate.put(DateUtils.truncate(s.getStatisticsDate(), Calendar.DATE), s));
		// The account is looked up only when the first missing day is found, so a fully stored
		// range never touches the account table.
		AbstractWeChatInfo account = null;
		// For example, with begin on the 1st, end on the 10th and only the 3rd stored: the 1st is
		// missing, so days 1 to 7 are fetched in one request, and the loop moves on to the 8th.
		// That end is clamped from the 14th to the 10th, so days 8 to 10 form the second request.
		for (Date from = begin; !from.after(end);) {
			if (byDate.containsKey(from)) {
				from = DateUtils.addDays(from, 1);
				continue;
			}
			Date to = DateUtils.addDays(from, MAX_DAYS - 1);
			to = to.after(end) ? end : to;
			if (account == null) {
				account = weChatInfoService.findByAppId(appId);
			}
			for (FansStatistics day : fetch(account, from, to)) {
				// Days already present, such as a stored day inside a fetched block, keep their
				// stored row, and only new days are saved.
				if (!byDate.containsKey(day.getStatisticsDate())) {
					byDate.put(day.getStatisticsDate(), save(day));
				}
			}
			from = DateUtils.addDays(to, 1);
		}
		return new ArrayList<>(byDate.values());
	}

	private List<FansStatistics> fetch(AbstractWeChatInfo account, Date from, Date to) throws GlobalException {
		JSONObject range = new JSONObject().fluentPut("begin_date", MyDateUtils.formatDate(from)).fluentPut("end_date",
				MyDateUtils.formatDate(to));
		// Every day in the block is pre-filled with zeros, so days WeChat leaves out still come
		// back as rows with zero counts.
		Map<String, FansStatistics> days = new TreeMap<>();
		for (Date day = from; !day.after(to); day = DateUtils.addDays(day, 1)) {
			FansStatistics s = new FansStatistics();
			s.setAppId(account.getAppId());
			s.setStatisticsDate(day);
			s.setNewUser(0);
			s.setCancelUser(0);
			s.setCountUser(0);
			days.put(MyDateUtils.formatDate(day), s);
		}
		// Summary items for the same ref_date are added together rather than overwritten, so
		// several items for one day give one total.
		for (Object o : weChatClient.post(account, "/datacube/getusersummary", range).getJSONArray("list")) {
			JSONObject item = (JSONObject) o;
			FansStatistics s = days.get(item.getString("ref_date"));
			s.setNewUser(s.getNewUser() + item.getIntValue("new_user"));
			s.setCancelUser(s.getCancelUser() + item.getIntValue("cancel_user"));
		}
		for (Object o : weChatClient.post(account, "/datacube/getusercumulate", range).getJSONArray("list")) {
			JSONObject item = (JSONObject) o;
			// The cumulative total is set, not added, since it is a running count for the day.
			days.get(item.getString("ref_date")).setCountUser(item.getIntValue("cumulate_user"));
		}
		// Net growth is derived after both lists are applied. For example, 12 new and 5 cancelled
		// give 7.
		days.values().forEach(s -> s.setNetGrowthUser(s.getNewUser() - s.getCancelUser()));
		return new ArrayList<>(days.values());
	}

	@Override
	public ResponseInfo getFansRegion(String appId) {
		Map<String, Integer> regions = new TreeMap<>();
		for (WechatFans fans : wechatFansDao.findByAppIdAndSubscribe(appId, 1)) {
			// Fans with no province are counted under the empty string key.
			regions.merge(fans.getProvince() == null ? "" : fans.getProvince(), 1, Integer::sum);
		}
		return new ResponseInfo(regions);
	}

	@Override
	public ResponseInfo getFansConut(String appId) {
		List<WechatFans> list = wechatFansDao.findByAppIdAndSubscribe(appId, 1);
		// Truncating to the month gives midnight on the first of this month. monthAdd counts
		// subscribed fans whose subscribe time is on or after that instant, and skips those with
		// no time.
		Date month = DateUtils.truncate(new Date(), Calendar.MONTH);
		long monthAdd = list.stream().filter(f -> f.getSubscribeTime() != null && !f.getSubscribeTime().before(month))
				.count();
		return new ResponseInfo(new JSONObject().fluentPut("total", list.size()).fluentPut("monthAdd", monthAdd));
	}

	@Override
	public Object countValues(List<String> list) {
		Map<String, Integer> counts = new TreeMap<>();
		// A null entry is counted under the key "null" by String.valueOf, and TreeMap returns the
		// keys sorted.
		list.forEach(value -> counts.merge(String.valueOf(value), 1, Integer::sum));
		return counts;
	}
}
