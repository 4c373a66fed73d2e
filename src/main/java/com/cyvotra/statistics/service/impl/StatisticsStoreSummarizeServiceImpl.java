/*
 * Answers store and platform home-page statistics by querying orders, members, products, stores
 * and visits at request time through StatisticsQuery. Request-driven commands go through forSpan,
 * which turns the startTime and endTime parameters into a whole-day span and wraps the result in a
 * ResponseInfo. Per-store methods take a store id directly. The private day method supplies one
 * day's order, payment and visit figures and is reused by the daily series, the summaries and the
 * today and yesterday views. target replaces the stored summaries with a freshly computed one.
 */
package com.cyvotra.statistics.service.impl;

import static com.cyvotra.statistics.service.impl.StatisticsQuery.money;
import static com.cyvotra.statistics.service.impl.StatisticsQuery.num;
import static com.cyvotra.statistics.service.impl.StatisticsQuery.rate;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.MyDateUtils;
import com.cyvotra.order.domain.Order;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.statistics.domain.StatisticsStoreArea;
import com.cyvotra.statistics.domain.StatisticsStoreCategory;
import com.cyvotra.statistics.domain.StatisticsStoreExchange;
import com.cyvotra.statistics.domain.StatisticsStoreSummarize;
import com.cyvotra.statistics.service.MemberStatisticsService;
import com.cyvotra.statistics.service.StatisticsFluxService;
import com.cyvotra.statistics.service.StatisticsProductCategoryService;
import com.cyvotra.statistics.service.StatisticsProductService;
import com.cyvotra.statistics.service.StatisticsStoreSummarizeService;
import com.cyvotra.store.domain.Store;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 店铺与平台首页的统计，在请求时由订单、会员、商品、店铺和访问记录算出。系统命令（target 等）算出请求的时间段的统计
 */
@Service
public class StatisticsStoreSummarizeServiceImpl extends BaseServiceImpl<StatisticsStoreSummarize, Integer>
		implements StatisticsStoreSummarizeService {

	@Autowired
	private StatisticsQuery query;

	/**
	 * Each command below hands the span built by forSpan to one of these services.
	 */
	@Autowired
	private MemberStatisticsService memberStatisticsService;
	@Autowired
	private StatisticsFluxService fluxService;
	@Autowired
	private StatisticsProductService productService;
	@Autowired
	private StatisticsProductCategoryService productCategoryService;

	/** 命令统计的时间段为请求参数 startTime、endTime（yyyy-MM-dd）当天，缺省为前一天，应答其统计 */
	private static ResponseInfo forSpan(HttpServletRequest request, BiFunction<Date, Date, Object> figures) {
		// Start of the previous day, used for either bound when it is absent.
		Date yesterday = MyDateUtils.getSpecficDateStart(new Date(), -1);
		Date start = MyDateUtils.parseDate(request.getParameter("startTime"));
		Date end = MyDateUtils.parseDate(request.getParameter("endTime"));
		// Start is snapped to its day's start and end to its day's end, so startTime and endTime
		// naming one day cover that whole day. With no parameters the span is all of yesterday.
		return new ResponseInfo(figures.apply(MyDateUtils.getSpecficDateStart(start == null ? yesterday : start, 0),
				MyDateUtils.getSpecficDateEnd(end == null ? yesterday : end, 0)));
	}

	/** 删除之前的店铺概况，算出时间段的店铺概况并保存 */
	@Override
	@Transactional
	public ResponseInfo target(HttpServletRequest request) {
		return forSpan(request, (start, end) -> {
			// Deleting first leaves a single stored summary. Both steps run in this method's
			// transaction, so an exception while summarizing rolls back the delete.
			dao.deleteAll();
			return dao.save(summarize(start, end));
		});
	}

	/** 时间段内全平台每天的交易与访问 */
	@Override
	public ResponseInfo trancation(HttpServletRequest request) {
		return forSpan(request, (start, end) -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Date day : StatisticsQuery.days(start, end)) {
				// A null store id gives platform-wide figures; the date key is added last, after
				// the figures.
				Map<String, Object> map = day(null, day);
				map.put("date", MyDateUtils.formatDate(day));
				list.add(map);
			}
			return list;
		});
	}

	/** 时间段内的活跃会员 */
	@Override
	public ResponseInfo activity(HttpServletRequest request) {
		return forSpan(request, memberStatisticsService::getActiveMember);
	}

	/** 算出并保存前一天的会员统计 */
	@Override
	public ResponseInfo activityuser(HttpServletRequest request) {
		// The span parameters are not read here.
		return new ResponseInfo(memberStatisticsService.saveMemberStatistics());
	}

	@Override
	public ResponseInfo fluxdata(HttpServletRequest request) {
		return forSpan(request, fluxService::getFlux);
	}

	@Override
	public ResponseInfo pagedata(HttpServletRequest request) {
		return forSpan(request, fluxService::getPageData);
	}

	/** 时间段内付款金额前十的商品 */
	@Override
	public ResponseInfo selldata(HttpServletRequest request) {
		return forSpan(request, productService::getBarOfPayAmount);
	}

	/** 时间段内各分类的销量占比 */
	@Override
	public ResponseInfo productinfo(HttpServletRequest request) {
		return forSpan(request, productCategoryService::getPieData);
	}

	/** 一天的交易与访问：下单数、下单人数、付款订单数、付款人数、付款金额、浏览量、访客数 */
	private Map<String, Object> day(Integer storeId, Date day) {
		// Whole-day bounds of the given instant, so any time of day selects the same day.
		Date start = MyDateUtils.getSpecficDateStart(day, 0);
		Date end = MyDateUtils.getSpecficDateEnd(day, 0);
		// Orders count by order time and payments by pay time, so the two halves of the map need
		// not refer to the same orders.
		Object[] ordered = query.ordered(storeId, start, end);
		Object[] paid = query.paid(storeId, start, end);
		Object[] visits = query.visits(storeId, start, end);
		Map<String, Object> map = new LinkedHashMap<>();
		// num turns null counts into 0; payMoney stays a BigDecimal through money.
		map.put("ordersNum", num(ordered[0]));
		map.put("ordersPeopleNum", num(ordered[1]));
		map.put("payOrdersNum", num(paid[0]));
		map.put("payPeopleNum", num(paid[1]));
		map.put("payMoney", money(paid[2]));
		// pv and uv come from platform visit records when storeId is null and from store-page
		// records otherwise.
		map.put("pv", num(visits[0]));
		map.put("uv", num(visits[1]));
		return map;
	}

	private long orders(Integer storeId, Short status) {
		// Counts one store's orders in one status over all time.
		return query.count("select count(o) from Order o where o.storeId = :storeId and o.status = :status", "storeId",
				storeId, "status", status);
	}

	@Override
	public ResponseInfo storeOrderintroduce(Integer storeId) {
		// A HashMap, so the key order in the response is not fixed.
		Map<String, Object> map = new HashMap<>();
		map.put("storeName", em.find(Store.class, storeId).getStoreName());
		map.put("waitPayNum", orders(storeId, Order.ORDER_STATUS_WAIT_PAY));
		map.put("waitDeliveryNum", orders(storeId, Order.ORDER_STATUS_WAIT_DELIVERY));
		map.put("waitReceiveNum", orders(storeId, Order.ORDER_STATUS_WAIT_RECEIVE));
		map.put("finishNum", orders(storeId, Order.ORDER_STATUS_FINISH));
		map.put("refundNum", query.count("select count(r) from OrderRefund r where r.storeId = :storeId", "storeId",
				storeId));
		// Only on-sale, undeleted products count.
		map.put("productNum", query.count("select count(p) from Product p where p.storeId = :storeId"
				+ " and p.status = :status and p.hasDeleted = false", "storeId", storeId, "status", Product.STATUS_ON_SALE));
		return new ResponseInfo(map);
	}

	@Override
	public ResponseInfo transaction(Integer storeId) {
		Map<String, Object> map = new HashMap<>();
		// Today's figures run to the end of the current day, so they hold what has happened so
		// far.
		map.put("today", day(storeId, new Date()));
		map.put("yesterday", day(storeId, MyDateUtils.getSpecficDateStart(new Date(), -1)));
		return new ResponseInfo(map);
	}

	@Override
	public ResponseInfo service(Integer storeId, Boolean selfShop) {
		Map<String, Object> map = new HashMap<>();
		map.put("selfShop", selfShop);
		// Only an explicit TRUE skips the bond and settlement figures; null is treated like false.
		if (!Boolean.TRUE.equals(selfShop)) {
			// A sum over no rows is null, which money turns into 0.
			map.put("bondMoney", money(query.row("select sum(b.money) from StoreBondDetail b where b.storeId = :storeId",
					"storeId", storeId)[0]));
			map.put("settlementNum", query.count("select count(s) from StoreSettlement s where s.storeId = :storeId",
					"storeId", storeId));
		}
		return new ResponseInfo(map);
	}

	@Override
	public ResponseInfo promote(Integer storeId) {
		Map<String, Object> map = new HashMap<>();
		map.put("promoteNum", query.count("select count(p) from Promote p where p.storeId = :storeId"
				+ " and p.hasDeleted = false", "storeId", storeId));
		map.put("couponNum", query.count("select count(c) from Coupon c where c.storeId = :storeId"
				+ " and c.hasDeleted = false", "storeId", storeId));
		return new ResponseInfo(map);
	}

	@Override
	public ResponseInfo storeSummarize(Date startTime, Date endTime) {
		// Both bounds go through StatisticsQuery.start and end and are shifted as those helpers
		// describe, unlike the forSpan path used by target.
		return new ResponseInfo(summarize(StatisticsQuery.start(startTime), StatisticsQuery.end(endTime)));
	}

	private StatisticsStoreSummarize summarize(Date start, Date end) {
		StatisticsStoreSummarize s = new StatisticsStoreSummarize();
		// Store totals ignore the span; only addstoreNum is limited to it.
		s.setStoreNum(query.count("select count(s) from Store s where s.hasDeleted = false"));
		s.setAddstoreNum(query.count("select count(s) from Store s where s.hasDeleted = false"
				+ " and s.createTime between :start and :end", "start", start, "end", end));
		s.setSelfStoreNum(query.count("select count(s) from Store s where s.hasDeleted = false and s.selfShop = true"));
		// Third-party stores are the rest. With 10 stores and 3 self-run, third is 7 and the
		// percents are 0.3000 and 0.7000; zero stores give 0 for both through rate.
		s.setThirdStoreNum(s.getStoreNum() - s.getSelfStoreNum());
		s.setSelfStorePercent(rate(s.getSelfStoreNum(), s.getStoreNum()));
		s.setThirdStorePercent(rate(s.getThirdStoreNum(), s.getStoreNum()));
		// Fresh lists are filled in one loop, so index i of xAxis and of both y series is the same
		// day.
		s.setXAxis(new ArrayList<>());
		s.setYAxisOrder(new ArrayList<>());
		s.setYAxisSell(new ArrayList<>());
		for (Date day : StatisticsQuery.days(start, end)) {
			Map<String, Object> figures = day(null, day);
			s.getXAxis().add(MyDateUtils.formatDate(day));
			// The casts match the types day stores: Long from num and BigDecimal from money.
			s.getYAxisOrder().add((Long) figures.get("ordersNum"));
			s.getYAxisSell().add((BigDecimal) figures.get("payMoney"));
		}
		return s;
	}

	/** 时间段内入驻（按开店时间）或出驻（关闭的店铺，按最后修改时间）的店铺 */
	@SuppressWarnings("unchecked")
	private List<Store> stores(Integer type, Date start, Date end) {
		// Both parameter sets are passed, and list binds only the names the chosen query contains.
		// Any type other than TYPE_LEAVE selects stores created in the span.
		return (List<Store>) query.list(StatisticsStoreExchange.TYPE_LEAVE.equals(type)
				? "select s from Store s where s.status = :off and s.updateTime between :start and :end"
				: "select s from Store s where s.hasDeleted = false and s.createTime between :start and :end",
				"off", Store.STORE_STATUS_OFF, "start", start, "end", end);
	}

	@Override
	public ResponseInfo getExchangePage(Integer type, Date startTime, Date endTime, Pageable pageable) {
		// end is computed once and reused as the upper bound of every all-time total.
		Date end = StatisticsQuery.end(endTime);
		List<Store> stores = stores(type, StatisticsQuery.start(startTime), end);
		List<StatisticsStoreExchange> rows = new ArrayList<>();
		for (Store store : stores) {
			StatisticsStoreExchange row = new StatisticsStoreExchange();
			// The row's date is the column the query filtered on, so the day figures cover the
			// entry or leaving day.
			Date date = StatisticsStoreExchange.TYPE_LEAVE.equals(type) ? store.getUpdateTime() : store.getCreateTime();
			Date dayStart = MyDateUtils.getSpecficDateStart(date, 0);
			Date dayEnd = MyDateUtils.getSpecficDateEnd(date, 0);
			row.setId(store.getId());
			row.setType(type);
			row.setStoreId(store.getId());
			row.setStorename(store.getStoreName());
			row.setStatisticsDate(date);
			// Each row carries the count of all matched stores, not of the page.
			row.setStoreNum((long) stores.size());
			// new Date(0) is the epoch, so these totals run from the earliest records up to end.
			row.setStoreOrderNum(num(query.ordered(store.getId(), new Date(0), end)[0]));
			row.setStoreSellMoney(money(query.paid(store.getId(), new Date(0), end)[2]));
			row.setStoreOrderRefundNum(refunds(store.getId(), new Date(0), end));
			row.setDayOrderNum(num(query.ordered(store.getId(), dayStart, dayEnd)[0]));
			row.setDaySellMoney(money(query.paid(store.getId(), dayStart, dayEnd)[2]));
			row.setDayOrderRefundNum(refunds(store.getId(), dayStart, dayEnd));
			rows.add(row);
		}
		// Every row is built, with six queries per store, before page sorts and slices the rows in
		// memory.
		return new ResponseInfo(StatisticsQuery.page(rows, pageable));
	}

	private long refunds(Integer storeId, Date start, Date end) {
		// Refunds count by apply time.
		return query.count("select count(r) from OrderRefund r where r.storeId = :storeId"
				+ " and r.applyTime between :start and :end", "storeId", storeId, "start", start, "end", end);
	}

	@Override
	public List<StatisticsStoreCategory> getCategoryList(Date startTime, Date endTime) {
		Map<String, StatisticsStoreCategory> rows = new LinkedHashMap<>();
		// Each result row is [sale category id, number of new stores in the span].
		for (Object o : query.list("select s.saleCateId, count(s) from Store s where s.hasDeleted = false"
				+ " and s.saleCateId is not null and s.createTime between :start and :end group by s.saleCateId",
				"start", StatisticsQuery.start(startTime), "end", StatisticsQuery.end(endTime))) {
			ProductCategory category = em.find(ProductCategory.class, ((Object[]) o)[0]);
			// Climbs parent links to the root, so counts roll up to top-level categories.
			while (category.getParentId() != null) {
				category = em.find(ProductCategory.class, category.getParentId());
			}
			// Rows are merged by root name and kept in first-seen order. A new name starts at 0
			// before its count is added.
			StatisticsStoreCategory row = rows.computeIfAbsent(category.getCateName(), name -> {
				StatisticsStoreCategory r = new StatisticsStoreCategory();
				r.setCategoryName(name);
				r.setStoreNum(0);
				return r;
			});
			row.setStoreNum(row.getStoreNum() + (int) num(((Object[]) o)[1]));
		}
		return new ArrayList<>(rows.values());
	}

	@Override
	public ResponseInfo getAreaList(Date startTime, Date endTime) {
		Date start = StatisticsQuery.start(startTime);
		Date end = StatisticsQuery.end(endTime);
		// Total of new stores in the span, the divisor for each province's share.
		long total = query.count("select count(s) from Store s where s.hasDeleted = false"
				+ " and s.createTime between :start and :end", "start", start, "end", end);
		List<StatisticsStoreArea> list = new ArrayList<>();
		// Counts distinct new stores per province through their addresses, largest first. A store
		// with addresses in several provinces counts in each, and a store with no address appears
		// only in the total.
		for (Object o : query.list("select a.provinceCode, a.provinceName, count(distinct a.storeId) from StoreAddress a,"
				+ " Store s where s.id = a.storeId and s.hasDeleted = false and s.createTime between :start and :end"
				+ " group by a.provinceCode, a.provinceName order by count(distinct a.storeId) desc", "start", start,
				"end", end)) {
			Object[] r = (Object[]) o;
			StatisticsStoreArea area = new StatisticsStoreArea();
			area.setAreaCode((String) r[0]);
			area.setAreaName((String) r[1]);
			area.setStoreNum(num(r[2]));
			// rate gives 0 when the total is 0; 3 of 12 stores gives 0.2500.
			area.setStorePrecent(rate(r[2], total));
			list.add(area);
		}
		return new ResponseInfo(list);
	}

	@Override
	public ResponseInfo introduce() {
		// Payments from the epoch to now over all stores; only the amount in column 2 is used.
		Object[] paid = query.paid(null, new Date(0), new Date());
		Map<String, Object> map = new HashMap<>();
		map.put("memberNum", query.count("select count(m) from Member m where m.hasDeleted = false"));
		map.put("storeNum", query.count("select count(s) from Store s where s.hasDeleted = false"));
		map.put("productNum", query.count("select count(p) from Product p where p.status = :status"
				+ " and p.hasDeleted = false", "status", Product.STATUS_ON_SALE));
		map.put("checkProductNum", query.count("select count(p) from Product p where p.status = :status"
				+ " and p.hasDeleted = false", "status", Product.STATUS_CHECK));
		// ordersNum counts every order, with no status or deletion filter.
		map.put("ordersNum", query.count("select count(o) from Order o"));
		map.put("sellMoney", money(paid[2]));
		return new ResponseInfo(map);
	}

	@Override
	public ResponseInfo storeintroduce(Date endTime) {
		// endTime stands for today and the day before it for yesterday. day returns a new map on
		// each call, so adding addstoreNum to it stays local.
		Map<String, Object> today = day(null, endTime);
		Map<String, Object> yesterday = day(null, MyDateUtils.getSpecficDateStart(endTime, -1));
		today.put("addstoreNum", addStores(endTime));
		yesterday.put("addstoreNum", addStores(MyDateUtils.getSpecficDateStart(endTime, -1)));
		Map<String, Object> map = new HashMap<>();
		map.put("today", today);
		map.put("yesterday", yesterday);
		return new ResponseInfo(map);
	}

	private long addStores(Date day) {
		// Counts new, undeleted stores created on the given day.
		return query.count("select count(s) from Store s where s.hasDeleted = false and s.createTime between :start"
				+ " and :end", "start", MyDateUtils.getSpecficDateStart(day, 0), "end", MyDateUtils.getSpecficDateEnd(day, 0));
	}
}
