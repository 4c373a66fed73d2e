/*
 * Answers trade-overview requests for one store or, when storeId is null, for the whole platform.
 * Each method first passes the caller's dates through StatisticsQuery.start and end, then combines
 * visit, order and payment figures from the shared query helpers, reading their result rows by
 * index, plus extra JPQL built by appending store filters. Derived values such as new customers or
 * rates are computed from those rows rather than queried separately, and every result is wrapped
 * in ResponseInfo.
 */
package com.cyvotra.statistics.service.impl;

import static com.cyvotra.statistics.service.impl.StatisticsQuery.money;
import static com.cyvotra.statistics.service.impl.StatisticsQuery.num;
import static com.cyvotra.statistics.service.impl.StatisticsQuery.rate;
import static com.cyvotra.statistics.service.impl.StatisticsQuery.store;

import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.order.domain.Order;
import com.cyvotra.statistics.domain.StatisticsExchangeArea;
import com.cyvotra.statistics.domain.StatisticsExchangeSummarize;
import com.cyvotra.statistics.service.StatisticsExchangeSummarizeService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StatisticsExchangeSummarizeServiceImpl implements StatisticsExchangeSummarizeService {

	@Autowired
	private StatisticsQuery query;

	@Override
	public ResponseInfo getExchange(Integer storeId, Date startTime, Date endTime) {
		// Raw request dates are normalized through start and end before any query; the other
		// methods repeat this so that all their windows match.
		Date start = StatisticsQuery.start(startTime);
		Date end = StatisticsQuery.end(endTime);
		// Rows are read by position: visits gives views then visitors; ordered gives orders,
		// ordering people and amount; paid gives orders, people, amount and item count.
		Object[] visits = query.visits(storeId, start, end);
		Object[] ordered = query.ordered(storeId, start, end);
		Object[] paid = query.paid(storeId, start, end);
		StatisticsExchangeSummarize s = new StatisticsExchangeSummarize();
		s.setPv(num(visits[0]));
		s.setUv(num(visits[1]));
		s.setOrdersNum(num(ordered[0]));
		s.setOrdersPeopleNum(num(ordered[1]));
		s.setOrdersMoneyNum(money(ordered[2]));
		s.setPayOrdersNum(num(paid[0]));
		s.setPayOrdersPeopleNum(num(paid[1]));
		s.setPayOrdersMoneyNum(money(paid[2]));
		s.setPayOrdersProductNum(num(paid[3]));
		// Spend per customer is the paid amount over paying people, for example 900 over 30
		// payers.
		s.setCustomerMoneyNum(rate(paid[2], paid[1]));
		// The funnel rates are visitors to orderers, orderers to payers, and visitors straight to
		// payers.
		s.setOrdersPrecent(rate(ordered[1], visits[1]));
		s.setPayOrdersPrecent(rate(paid[1], ordered[1]));
		s.setOrdersFinishPrecent(rate(paid[1], visits[1]));
		return new ResponseInfo(s);
	}

	/** 下单人数、订单数、付款人数、待付款人数、最大客户，以及新老客户的付款人数和金额 */
	@Override
	public ResponseInfo orderpeople(Integer storeId, Date startTime, Date endTime) {
		Date start = StatisticsQuery.start(startTime);
		Date end = StatisticsQuery.end(endTime);
		Object[] ordered = query.ordered(storeId, start, end);
		Object[] paid = query.paid(storeId, start, end);
		// Old customers paid in the window and also have an order paid before its start, at the
		// same store when storeId is set; the subquery repeats the store filter with alias p.
		Object[] old = query.row("select count(distinct o.member.id), coalesce(sum(o.orderPayAmount), 0) from Order o"
				+ " where o.payTime between :start and :end" + store("o.storeId", storeId)
				+ " and exists (select p from Order p where p.member = o.member and p.payTime < :start"
				+ store("p.storeId", storeId) + ")", "start", start, "end", end, "storeId", storeId);
		Map<String, Object> map = new HashMap<>();
		map.put("ordersPeopleNum", num(ordered[1]));
		map.put("ordersNum", num(ordered[0]));
		map.put("payPeopleNum", num(paid[1]));
		// Members waiting to pay are matched on orderTime and current status, so an order placed
		// in the window but paid later no longer counts.
		map.put("waitPayPeopleNum", query.count("select count(distinct o.member.id) from Order o"
				+ " where o.orderTime between :start and :end and o.status = :status" + store("o.storeId", storeId),
				"start", start, "end", end, "status", Order.ORDER_STATUS_WAIT_PAY, "storeId", storeId));
		// Ranks members by paid amount; grouping by both id and username keeps two members with
		// the same name apart.
		List<?> max = query.list("select o.member.username, sum(o.orderPayAmount) from Order o"
				+ " where o.payTime between :start and :end" + store("o.storeId", storeId)
				+ " group by o.member.id, o.member.username order by sum(o.orderPayAmount) desc",
				"start", start, "end", end, "storeId", storeId);
		// With no paid orders, the maxCustomer keys are left out of the map instead of being set
		// to null.
		if (!max.isEmpty()) {
			map.put("maxCustomer", ((Object[]) max.get(0))[0]);
			map.put("maxCustomerMoney", ((Object[]) max.get(0))[1]);
		}
		map.put("oldPeopleNum", num(old[0]));
		map.put("oldPeopleMoney", money(old[1]));
		// New customers are the remainder, so 10 payers with 4 old ones gives 6 new; the money is
		// split the same way.
		map.put("newPeopleNum", num(paid[1]) - num(old[0]));
		map.put("newPeopleMoney", money(paid[2]).subtract(money(old[1])));
		return new ResponseInfo(map);
	}

	/** 各访问来源的浏览量、访客数 */
	@Override
	public ResponseInfo channel(Integer storeId, Date startTime, Date endTime) {
		// Groups by source and sorts by views, descending; pv and uv go into the map as the query
		// returns them, without num.
		List<?> rows = query.list("select f.source, count(f), count(distinct f.visitorId) from "
				+ StatisticsQuery.flux(storeId)
				+ " f where f.createTime between :start and :end" + store("f.storeId", storeId)
				+ " group by f.source order by count(f) desc", "start", StatisticsQuery.start(startTime), "end",
				StatisticsQuery.end(endTime), "storeId", storeId);
		List<Map<String, Object>> list = new ArrayList<>();
		for (Object row : rows) {
			Object[] r = (Object[]) row;
			Map<String, Object> map = new HashMap<>();
			map.put("source", r[0]);
			map.put("pv", r[1]);
			map.put("uv", r[2]);
			list.add(map);
		}
		return new ResponseInfo(list);
	}

	/** 预付款金额（待付款订单）、交易总额、平均交易金额、各商品的销售额 */
	@Override
	public ResponseInfo moneyInfo(Integer storeId, Date startTime, Date endTime) {
		Date start = StatisticsQuery.start(startTime);
		Date end = StatisticsQuery.end(endTime);
		Object[] paid = query.paid(storeId, start, end);
		Map<String, Object> map = new HashMap<>();
		// Prepaid money is the pay amount of orders placed in the window and still waiting for
		// payment; with no coalesce the sum comes back null when none match, before it reaches
		// money.
		map.put("prepaidMoney", money(query.row("select sum(o.orderPayAmount) from Order o"
				+ " where o.orderTime between :start and :end and o.status = :status" + store("o.storeId", storeId),
				"start", start, "end", end, "status", Order.ORDER_STATUS_WAIT_PAY, "storeId", storeId)[0]));
		map.put("totalMoney", money(paid[2]));
		// The average trade value divides the paid amount by the paid order count, not by people.
		map.put("averageMoney", rate(paid[2], paid[0]));
		List<Map<String, Object>> products = new ArrayList<>();
		// Per-product sales are price times quantity for items whose order was paid in the window,
		// largest first.
		for (Object row : query.list("select i.product.name, sum(i.productPrice * i.productCount) from OrderItem i"
				+ " where i.order.payTime between :start and :end" + store("i.order.storeId", storeId)
				+ " group by i.product.id, i.product.name order by sum(i.productPrice * i.productCount) desc",
				"start", start, "end", end, "storeId", storeId)) {
			Map<String, Object> product = new HashMap<>();
			product.put("name", ((Object[]) row)[0]);
			product.put("money", ((Object[]) row)[1]);
			products.add(product);
		}
		map.put("products", products);
		return new ResponseInfo(map);
	}

	/** 访客所在地域，及收货地址在该地域的付款金额、人数 */
	@Override
	public ResponseInfo area(Integer storeId, Date startTime, Date endTime) {
		Date start = StatisticsQuery.start(startTime);
		Date end = StatisticsQuery.end(endTime);
		// The paid total for the window is the denominator of each area's share.
		Object total = query.paid(storeId, start, end)[2];
		List<StatisticsExchangeArea> list = new ArrayList<>();
		// Produces one row per visitor area, ordered by area code.
		for (Object row : query.list("select f.areaCode, f.areaName, count(distinct f.visitorId) from "
				+ StatisticsQuery.flux(storeId)
				+ " f where f.createTime between :start and :end" + store("f.storeId", storeId)
				+ " group by f.areaCode, f.areaName order by f.areaCode", "start", start, "end", end, "storeId",
				storeId)) {
			Object[] r = (Object[]) row;
			// A paid order is matched to an area when its receiver address starts with the area
			// name; this runs one query per area and counts buyers regardless of who visited.
			Object[] deal = query.row("select coalesce(sum(o.orderPayAmount), 0), count(distinct o.member.id)"
					+ " from Order o join o.orderExt x where o.payTime between :start and :end"
					+ " and x.receiverAddress like :area" + store("o.storeId", storeId), "start", start, "end", end,
					"area", r[1] + "%", "storeId", storeId);
			StatisticsExchangeArea area = new StatisticsExchangeArea();
			area.setAreaCode((String) r[0]);
			area.setAreaName((String) r[1]);
			area.setAreaVisitPeopleNum(num(r[2]));
			area.setAreaDealMoney(money(deal[0]));
			area.setAreaDealPeopleNum(num(deal[1]));
			// The area's share of the window's paid total.
			area.setAreaDealPrecent(rate(deal[0], total));
			list.add(area);
		}
		return new ResponseInfo(list);
	}
}
