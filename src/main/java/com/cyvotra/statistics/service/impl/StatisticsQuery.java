/*
 * Runs the aggregate and list JPQL shared by the statistics services, plus static helpers that
 * turn results into numbers, group visit records by day, walk day ranges and page rows held in
 * memory. Queries take named parameters as name, value pairs. list binds only names that appear in
 * the query text, so callers can always pass storeId and let store() decide whether the filter
 * exists. The class-level read-only transaction covers the query methods.
 */
package com.cyvotra.statistics.service.impl;

import com.cyvotra.common.util.MyDateUtils;
import com.cyvotra.statistics.domain.StatisticsFlux;
import com.cyvotra.statistics.domain.StatisticsStoreFlux;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * 统计用的查询：订单、访问记录按时间段汇总。storeId 为空时统计全平台
 */
@Component
@Transactional(readOnly = true)
public class StatisticsQuery {

	/**
	 * Container-managed entity manager bound to the current transaction.
	 */
	@PersistenceContext
	private EntityManager em;

	/** 按 :name 绑定参数，JPQL 中没有的参数不绑定 */
	public List<?> list(String jpql, Object... nameValues) {
		Query q = em.createQuery(jpql);
		// Names sit at even positions with each value right after. A name that appears in the text
		// with no value after it throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < nameValues.length; i += 2) {
			if (jpql.contains(":" + nameValues[i])) {
				q.setParameter((String) nameValues[i], nameValues[i + 1]);
			}
		}
		return q.getResultList();
	}

	public Object[] row(String jpql, Object... nameValues) {
		// The aggregate selects passed here have no group by, so they yield one row. A
		// single-column select returns a bare value, which is wrapped so callers index column 0
		// either way; count(p) giving 5 becomes [5].
		Object r = list(jpql, nameValues).get(0);
		return r instanceof Object[] ? (Object[]) r : new Object[] { r };
	}

	public long count(String jpql, Object... nameValues) {
		return num(row(jpql, nameValues)[0]);
	}

	/** storeId 非空时加上店铺条件 */
	public static String store(String path, Integer storeId) {
		// With storeId 7 this appends and o.storeId = :storeId after the where clause. With null
		// it adds nothing, and list then leaves :storeId unbound.
		return storeId == null ? "" : " and " + path + " = :storeId";
	}

	/** 下单：[笔数, 人数, 金额]，按下单时间 */
	public Object[] ordered(Integer storeId, Date start, Date end) {
		return row("select count(o), count(distinct o.member.id), coalesce(sum(o.orderPayAmount), 0) from Order o"
				+ " where o.orderTime between :start and :end" + store("o.storeId", storeId),
				"start", start, "end", end, "storeId", storeId);
	}

	/** 付款：[笔数, 人数, 金额, 件数]，按付款时间 */
	public Object[] paid(Integer storeId, Date start, Date end) {
		return row("select count(o), count(distinct o.member.id), coalesce(sum(o.orderPayAmount), 0),"
				+ " coalesce(sum(o.productCount), 0) from Order o where o.payTime between :start and :end"
				+ store("o.storeId", storeId), "start", start, "end", end, "storeId", storeId);
	}

	/** 访问：[浏览量, 访客数]；storeId 为空时为全平台的访问 */
	public Object[] visits(Integer storeId, Date start, Date end) {
		return row("select count(f), count(distinct f.visitorId) from " + flux(storeId)
				+ " f where f.createTime between :start and :end" + store("f.storeId", storeId),
				"start", start, "end", end, "storeId", storeId);
	}

	/** 时间段内的访问记录 */
	@SuppressWarnings("unchecked")
	public List<StatisticsFlux> visitList(Integer storeId, Date start, Date end) {
		return (List<StatisticsFlux>) list("select f from " + flux(storeId)
				+ " f where f.createTime between :start and :end" + store("f.storeId", storeId)
				+ " order by f.createTime", "start", start, "end", end, "storeId", storeId);
	}

	/** 统计的访问记录实体：全平台或店铺页面 */
	public static String flux(Integer storeId) {
		// The simple class name serves as the entity name in the from clause: platform visit
		// records for null, store-page records otherwise.
		return (storeId == null ? StatisticsFlux.class : StatisticsStoreFlux.class).getSimpleName();
	}

	/** 按天及 key 分组的浏览量、访客数，keyName 为空时只按天 */
	public static List<Map<String, Object>> byDay(List<StatisticsFlux> visits, String keyName,
			Function<StatisticsFlux, Object> key) {
		// Keys are [formatted day, key value], and List equality is by content, so same-day
		// records with equal keys share a group. The LinkedHashMap keeps first-seen order, which
		// is time order for visitList output.
		Map<List<Object>, List<StatisticsFlux>> groups = visits.stream().collect(Collectors.groupingBy(
				f -> Arrays.asList(MyDateUtils.formatDate(f.getCreateTime()), key.apply(f)), LinkedHashMap::new,
				Collectors.toList()));
		List<Map<String, Object>> list = new ArrayList<>();
		groups.forEach((k, v) -> {
			Map<String, Object> map = new LinkedHashMap<>();
			map.put("date", k.get(0));
			if (keyName != null) {
				map.put(keyName, k.get(1));
			}
			// pv counts records and uv counts distinct visitor ids, so visits by A, A and B on one
			// day give pv 3 and uv 2.
			map.put("pv", (long) v.size());
			map.put("uv", v.stream().map(StatisticsFlux::getVisitorId).distinct().count());
			list.add(map);
		});
		return list;
	}

	public static long num(Object o) {
		// Null, as from a sum over no rows, counts as 0; any Number is truncated to long.
		return o == null ? 0 : ((Number) o).longValue();
	}

	public static BigDecimal money(Object o) {
		// Goes through toString so Long and BigDecimal values keep their exact decimal digits.
		return o == null ? BigDecimal.ZERO : new BigDecimal(o.toString());
	}

	/** a / b，保留四位小数，b 为 0 时为 0 */
	public static BigDecimal rate(Object a, Object b) {
		BigDecimal d = money(b);
		// A null or zero divisor gives 0. Otherwise the result has four places, rounded half up,
		// so rate(2, 3) is 0.6667.
		return d.signum() == 0 ? BigDecimal.ZERO : money(a).divide(d, 4, RoundingMode.HALF_UP);
	}

	/** 接口传来的日期取其后一天的开始 */
	public static Date start(Date date) {
		return MyDateUtils.getSpecficDateStart(date, 1);
	}

	/** 接口传来的日期取其后一天的结束 */
	public static Date end(Date date) {
		return MyDateUtils.getSpecficDateEnd(date, 1);
	}

	/** start 到 end 的每一天的开始 */
	public static List<Date> days(Date start, Date end) {
		List<Date> days = new ArrayList<>();
		// Starts at the start of start's day and steps one day at a time, keeping each day whose
		// start is not after end. From day 1 at 15:00 to day 3 at 00:00 that gives days 1, 2 and
		// 3; an end before the first day start gives an empty list.
		for (Date d = MyDateUtils.getSpecficDateStart(start, 0); !d.after(end); d = MyDateUtils
				.getSpecficDateStart(d, 1)) {
			days.add(d);
		}
		return days;
	}

	/** 把算出的全部行按 pageable 排序、分页 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <X> Page<X> page(List<X> rows, Pageable pageable) {
		// Sorting a copy leaves the caller's list untouched.
		List<X> sorted = new ArrayList<>(rows);
		// Only the first sort order is used. The property is read by bean reflection, with nulls
		// first when ascending and last when reversed.
		pageable.getSort().stream().findFirst().ifPresent(order -> {
			Comparator<X> c = Comparator.comparing(x -> (Comparable) new BeanWrapperImpl(x).getPropertyValue(
					order.getProperty()), Comparator.nullsFirst(Comparator.naturalOrder()));
			Collections.sort(sorted, order.isAscending() ? c : c.reversed());
		});
		// The offset is clamped to the size, so a page past the end is empty. With 25 rows, offset
		// 20 and size 10 give rows 20 to 24 and a total of 25.
		int from = (int) Math.min(pageable.getOffset(), sorted.size());
		int to = Math.min(from + pageable.getPageSize(), sorted.size());
		return new PageImpl<>(sorted.subList(from, to), pageable, sorted.size());
	}
}
