/*
 * Reads orders for listing, detail, settlement and export. findById and getPage load each order's
 * item collection before returning, so callers can read the items after the persistence session
 * ends. pageByParams and export share the specification built by settled: undeleted, finished
 * orders of a store whose finish time lies within one settlement cycle. export feeds those orders
 * to Workbooks to build a spreadsheet. findByOrderCode goes through the inherited parameter-map
 * lookup, and getOrderCodesByOrderCode runs a capped prefix search in JPQL.
 */
package com.cyvotra.order.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.order.domain.Order;
import com.cyvotra.order.service.OrderService;
import com.cyvotra.store.domain.StoreSettlementCycle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.Join;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.hibernate.Hibernate;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class OrderServiceImpl extends BaseServiceImpl<Order, Integer> implements OrderService {

	/** 连同订单项一起读出 */
	@Override
	public Order findById(Integer id) {
		// The inherited lookup may return null, so the items are initialized only for an order
		// that was found.
		Order order = super.findById(id);
		if (order != null) {
			// Forces the lazy orderItems collection to load now, while the session that read the
			// order is still open.
			Hibernate.initialize(order.getOrderItems());
		}
		return order;
	}

	/** 各订单连同订单项一起读出 */
	@Override
	public Page<Order> getPage(Integer memberId, Short source, Integer storeId, String mergeOrderCode,
			Short orderType, Short status, Short payMode, String orderNum, String storeName, String memberName,
			String memberPhone, Date orderTimeBegin, Date orderTimeEnd, Date payTimeBegin, Date payTimeEnd,
			Pageable pageable, Date finishTimeBegin, Date finishTimeEnd) {
		// Each criterion appends to one predicate list that is ANDed at the end. An empty list
		// gives cb.and() with no arguments, which is always true, so every undeleted order would
		// then match.
		Page<Order> page = dao.findAll((root, query, cb) -> {
			List<Predicate> list = new ArrayList<>();
			Filters.notDeleted(list, cb, root.get("hasDeleted"));
			Filters.eq(list, cb, root.get("member").get("id"), memberId);
			Filters.eq(list, cb, root.get("source"), source);
			Filters.eq(list, cb, root.get("storeId"), storeId);
			Filters.eq(list, cb, root.get("orderType"), orderType);
			Filters.eq(list, cb, root.get("status"), status);
			Filters.eq(list, cb, root.get("payMode"), payMode);
			Filters.like(list, cb, root.get("mergeOrderCode"), mergeOrderCode);
			Filters.like(list, cb, root.get("orderCode"), orderNum);
			// The store join is created only for a non-blank name, so other searches carry no
			// extra join. LEFT keeps orders with no store row, but the LIKE then filters them out.
			if (StringUtils.isNotBlank(storeName)) {
				list.add(cb.like(root.join("store", JoinType.LEFT).get("storeName"), "%" + storeName + "%"));
			}
			// One member join serves both the name and phone filters, so asking for both does not
			// add a second join.
			if (StringUtils.isNotBlank(memberName) || StringUtils.isNotBlank(memberPhone)) {
				Join<Object, Object> member = root.join("member", JoinType.LEFT);
				Filters.like(list, cb, member.get("username"), memberName);
				Filters.like(list, cb, member.get("phone"), memberPhone);
			}
			Filters.between(list, cb, root.get("orderTime"), orderTimeBegin, orderTimeEnd);
			Filters.between(list, cb, root.get("payTime"), payTimeBegin, payTimeEnd);
			Filters.between(list, cb, root.get("finishTime"), finishTimeBegin, finishTimeEnd);
			return cb.and(list.toArray(new Predicate[0]));
		}, pageable);
		// Loads the items of each order on the page, which costs one extra load per order.
		page.forEach(o -> Hibernate.initialize(o.getOrderItems()));
		return page;
	}

	@Override
	public Page<Order> pageByParams(Integer settlementCycleId, String mergeOrderCode, String orderCode,
			String outTradeNum, Integer storeId, Pageable pageable) {
		// settled reads the settlement cycle when it is called, before the query runs.
		return dao.findAll(settled(settlementCycleId, mergeOrderCode, orderCode, outTradeNum, storeId), pageable);
	}

	@Override
	public Workbook export(Integer settlementCycleId, String mergeOrderCode, String orderCode, String outTradeNum,
			Integer storeId) {
		List<Object[]> rows = new ArrayList<>();
		// No paging here: every matching order is exported, newest finish time first.
		for (Order o : dao.findAll(settled(settlementCycleId, mergeOrderCode, orderCode, outTradeNum, storeId),
				Sort.by(Sort.Direction.DESC, "finishTime"))) {
			// The position of each value must match the header at the same index in the call
			// below.
			rows.add(new Object[] { o.getOrderCode(), o.getOutTradeNum(), o.getMergeOrderCode(), o.getPayMode(),
					o.getOrderTime(), o.getFinishTime(), o.getProductCount(), o.getOrderTotalAmount(),
					o.getOrderPayAmount(), o.getRedPacketDiscount(), o.getUseRedPacket(), o.getIntegralDiscount(),
					o.getUseIntegral(), o.getPlatformDiscount() });
		}
		// There are 14 headers, one for each value placed in a row above.
		return Workbooks.of(new String[] { "订单编号", "交易号", "合并支付单号", "支付方式", "下单时间", "完成时间", "商品数量", "订单总额",
				"实付金额", "红包抵扣", "使用红包", "积分抵扣", "使用积分", "平台优惠" }, rows);
	}

	/** 店铺在结算周期内完成的订单 */
	private Specification<Order> settled(Integer settlementCycleId, String mergeOrderCode, String orderCode,
			String outTradeNum, Integer storeId) {
		// The cycle is read once, outside the lambda. The specification then uses its begin and
		// end times as fixed values.
		StoreSettlementCycle cycle = em.find(StoreSettlementCycle.class, settlementCycleId);
		return (root, query, cb) -> {
			List<Predicate> list = new ArrayList<>();
			Filters.notDeleted(list, cb, root.get("hasDeleted"));
			// Finished status is always required, unlike the optional criteria that follow.
			list.add(cb.equal(root.get("status"), Order.ORDER_STATUS_FINISH));
			Filters.eq(list, cb, root.get("storeId"), storeId);
			// The cycle's begin and end bound finishTime, so only orders finished inside this
			// cycle count.
			Filters.between(list, cb, root.get("finishTime"), cycle.getBegintime(), cycle.getEndtime());
			Filters.like(list, cb, root.get("mergeOrderCode"), mergeOrderCode);
			Filters.like(list, cb, root.get("orderCode"), orderCode);
			Filters.like(list, cb, root.get("outTradeNum"), outTradeNum);
			return cb.and(list.toArray(new Predicate[0]));
		};
	}

	@Override
	public Order findByOrderCode(String orderCode) {
		Map<String, String[]> params = new HashMap<>();
		// The key uses the base class's EQ_ prefix form, giving an equality test on orderCode.
		params.put("EQ_orderCode", new String[] { orderCode });
		return findOne(params, false);
	}

	@Override
	public List<String> getOrderCodesByOrderCode(String orderCode, Integer storeId) {
		// Appending % gives a prefix match: input "12" matches "120" and "1299". Results are
		// sorted ascending and capped at 10 codes, limited to one store.
		return em.createQuery("SELECT o.orderCode FROM Order o WHERE o.storeId = :storeId AND o.orderCode LIKE :code"
				+ " ORDER BY o.orderCode", String.class).setParameter("storeId", storeId)
				.setParameter("code", orderCode + "%").setMaxResults(10).getResultList();
	}
}
