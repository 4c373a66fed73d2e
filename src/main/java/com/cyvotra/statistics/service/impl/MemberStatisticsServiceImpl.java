/*
 * Computes member statistics for the platform: membership totals, paying and active members,
 * per-day display series and a stored daily snapshot. All counting goes through the shared
 * StatisticsQuery bean, whose paid and ordered result rows are read by index. saveMemberStatistics
 * reuses getMemberStatistics, members, newMembers and getActiveMember, so changing those queries
 * also changes what gets persisted.
 */
package com.cyvotra.statistics.service.impl;

import static com.cyvotra.statistics.service.impl.StatisticsQuery.money;
import static com.cyvotra.statistics.service.impl.StatisticsQuery.num;
import static com.cyvotra.statistics.service.impl.StatisticsQuery.rate;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.util.MyDateUtils;
import com.cyvotra.statistics.domain.MemberStatistics;
import com.cyvotra.statistics.service.MemberStatisticsService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MemberStatisticsServiceImpl extends BaseServiceImpl<MemberStatistics, Integer>
		implements MemberStatisticsService {

	@Autowired
	private StatisticsQuery query;

	/**
	 * Counts members created up to end and not soft-deleted; with no lower bound it is a running
	 * total, not the new members of a period.
	 */
	private long members(Date end) {
		return query.count("select count(m) from Member m where m.createTime <= :end and m.hasDeleted = false", "end",
				end);
	}

	@Override
	public Map<String, Object> getDealMemberAnalysis(Date startTime, Date endTime) {
		// The paid row is read by position: index 1 as the paying-member count and index 2 as the
		// paid amount.
		Object[] paid = query.paid(null, startTime, endTime);
		// New paying members are those whose account was created inside the same window in which
		// they paid; coalesce keeps the sum at 0 when no order matches.
		Object[] fresh = query.row("select count(distinct o.member.id), coalesce(sum(o.orderPayAmount), 0) from Order o"
				+ " where o.payTime between :start and :end and o.member.createTime between :start and :end", "start",
				startTime, "end", endTime);
		Map<String, Object> map = new HashMap<>();
		map.put("memberNum", members(endTime));
		map.put("payMemberNum", num(paid[1]));
		map.put("payMoney", money(paid[2]));
		map.put("newPayMemberNum", num(fresh[0]));
		map.put("newPayMoney", money(fresh[1]));
		// Old payers are found by subtraction, so 50 payers of whom 12 joined in the window gives
		// 38; both queries must therefore cover the same window.
		map.put("oldPayMemberNum", num(paid[1]) - num(fresh[0]));
		map.put("oldPayMoney", money(paid[2]).subtract(money(fresh[1])));
		// Reads memberNum back from the map, so that entry must be put before this line.
		map.put("payMemberPrecent", rate(paid[1], map.get("memberNum")));
		return map;
	}

	@Override
	public List<?> getMemberStatistics(Date startTime, Date endTime) {
		return query.list("select m from MemberStatistics m where m.statisticsDate between :start and :end"
				+ " order by m.statisticsDate", "start", startTime, "end", endTime);
	}

	@Override
	public Map<String, Object> getActiveMember(Date startTime, Date endTime) {
		long total = members(endTime);
		// Only the lastLoginTime field is checked, so a member counts as active only if that
		// timestamp falls inside the window.
		long active = query.count("select count(m) from Member m where m.lastLoginTime between :start and :end"
				+ " and m.hasDeleted = false", "start", startTime, "end", endTime);
		Map<String, Object> map = new HashMap<>();
		map.put("memberNum", total);
		map.put("activeMemberNum", active);
		// Inactive is derived rather than queried, so active plus inactive always equals the
		// total.
		map.put("inactiveMemberNum", total - active);
		map.put("activePrecent", rate(active, total));
		return map;
	}

	@Override
	public Object getPlatformDisplay(Date startTime, Date endTime) {
		List<String> dates = new ArrayList<>();
		List<Long> visitors = new ArrayList<>();
		List<Long> newMembers = new ArrayList<>();
		List<Long> orders = new ArrayList<>();
		List<BigDecimal> payMoney = new ArrayList<>();
		// Makes one pass per day, bounding each day by getSpecficDateEnd with offset 0; all five
		// lists grow together, so index i refers to the same day in each.
		for (Date day : StatisticsQuery.days(startTime, endTime)) {
			Date end = MyDateUtils.getSpecficDateEnd(day, 0);
			dates.add(MyDateUtils.formatDate(day));
			// Visits index 1 is taken as unique visitors and ordered index 0 as the order count.
			visitors.add(num(query.visits(null, day, end)[1]));
			newMembers.add(newMembers(day, end));
			orders.add(num(query.ordered(null, day, end)[0]));
			payMoney.add(money(query.paid(null, day, end)[2]));
		}
		// LinkedHashMap keeps the response keys in insertion order.
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("xAxis", dates);
		map.put("uv", visitors);
		map.put("newMemberNum", newMembers);
		map.put("ordersNum", orders);
		map.put("payMoney", payMoney);
		return map;
	}

	/**
	 * Applies the same non-deleted filter as members, but bounded on both sides.
	 */
	private long newMembers(Date start, Date end) {
		return query.count("select count(m) from Member m where m.createTime between :start and :end"
				+ " and m.hasDeleted = false", "start", start, "end", end);
	}

	@Override
	@Transactional
	public Object saveMemberStatistics() {
		// The snapshot covers the previous day: start comes from getSpecficDateStart with offset
		// -1, and end is that day's end.
		Date start = MyDateUtils.getSpecficDateStart(new Date(), -1);
		Date end = MyDateUtils.getSpecficDateEnd(start, 0);
		// Querying from start to start finds a row stamped exactly at the day start, so rerunning
		// for the same day updates that row instead of adding a second one.
		List<?> saved = getMemberStatistics(start, start);
		MemberStatistics m = saved.isEmpty() ? new MemberStatistics() : (MemberStatistics) saved.get(0);
		Object[] paid = query.paid(null, start, end);
		m.setStatisticsDate(start);
		m.setMemberNum(members(end));
		m.setNewMemberNum(newMembers(start, end));
		// getActiveMember also counts all members, but only its activeMemberNum entry is used
		// here, cast back to Long.
		m.setActiveMemberNum((Long) getActiveMember(start, end).get("activeMemberNum"));
		// Uses ordered index 1, the count of ordering members, unlike getPlatformDisplay, which
		// takes index 0.
		m.setOrderMemberNum(num(query.ordered(null, start, end)[1]));
		m.setPayMemberNum(num(paid[1]));
		m.setPayMoney(money(paid[2]));
		// The lookup and the save both run inside the @Transactional boundary of this method.
		return dao.save(m);
	}
}
