/*
 * Completes payment of promote service orders and searches them. afterUserPay records the payment
 * once, using the trade number as a marker. For a purchase length in the allowed set, it then
 * extends the single PromoteStore row for the order's store and promote type, creating that row on
 * first purchase. getPage combines optional equality and like filters with an inclusive
 * creation-time range.
 */
package com.cyvotra.promote.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.promote.dao.PromoteServiceOrderDao;
import com.cyvotra.promote.dao.PromoteStoreDao;
import com.cyvotra.promote.domain.PromoteServiceOrder;
import com.cyvotra.promote.domain.PromoteStore;
import com.cyvotra.promote.service.PromoteServiceOrderService;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PromoteServiceOrderServiceImpl extends BaseServiceImpl<PromoteServiceOrder, Integer>
		implements PromoteServiceOrderService {

	@Autowired
	private PromoteServiceOrderDao orderDao;
	@Autowired
	private PromoteStoreDao promoteStoreDao;

	@Override
	@Transactional
	public void afterUserPay(String orderNum, Short payType, String account, String tradeNo) {
		PromoteServiceOrder order = orderDao.findFirstByOrderNum(orderNum);
		// 已记下交易号的订单处理过了（下单时的付款状态可能已在会话中改为已付）
		if (order == null || order.getTradeNo() != null) {
			return;
		}
		Date now = new Date();
		// The order is marked paid before the length check, so an order with a length outside the
		// allowed set is still recorded as paid but grants no service.
		order.setPayStatus(PromoteServiceOrder.PAY_STATUS_HAS_PAID);
		order.setPayType(payType);
		order.setTradeNo(tradeNo);
		order.setPayTime(now);
		orderDao.save(order);
		// 只有 3、6、12、24 个月是可购买的时长
		if (!Arrays.asList(PromoteServiceOrder.SERVICE_TIME_THREE_MONTH, PromoteServiceOrder.SERVICE_TIME_SIX_MONTH,
				PromoteServiceOrder.SERVICE_TIME_ONE_YEAR, PromoteServiceOrder.SERVICE_TIME_TWO_YEAR)
				.contains(order.getBuyServiceTime())) {
			return;
		}
		// Service time is kept as one PromoteStore row per store and promote type; a first
		// purchase creates that row.
		Integer storeId = order.getStore().getId();
		PromoteStore promoteStore = promoteStoreDao.findFirstByStoreIdAndPromoteType(storeId, order.getPromoteType());
		if (promoteStore == null) {
			promoteStore = new PromoteStore();
			promoteStore.setStoreId(storeId);
			promoteStore.setPromoteType(order.getPromoteType());
		}
		// 未到期时从到期时间续期，否则从现在起算
		Calendar end = Calendar.getInstance();
		// Example: a service that ends in 10 days, renewed for 3 months, gets a new end 3 months
		// after that day. An expired or unset end gets now plus 3 months.
		if (promoteStore.getServiceEndTime() != null && promoteStore.getServiceEndTime().after(now)) {
			end.setTime(promoteStore.getServiceEndTime());
		}
		// Calendar.add on MONTH moves the month and, when the day does not exist in the target
		// month, clamps it to that month's last day.
		end.add(Calendar.MONTH, order.getBuyServiceTime());
		promoteStore.setServiceEndTime(end.getTime());
		promoteStoreDao.save(promoteStore);
	}

	@Override
	public Page<PromoteServiceOrder> getPage(Integer storeId, String storeName, Short promoteType, String orderNum,
			Date timeBegin, Date timeEnd, Pageable pageable) {
		Map<String, String[]> params = new HashMap<>();
		CouponServiceImpl.put(params, "EQ_storeId", storeId);
		CouponServiceImpl.put(params, "LIKE_store.storeName", storeName);
		CouponServiceImpl.put(params, "EQ_promoteType", promoteType);
		CouponServiceImpl.put(params, "LIKE_orderNum", orderNum);
		Specification<PromoteServiceOrder> spec = Specification.where(toSpecification(params));
		// Both bounds are inclusive and compare against the order's createTime.
		if (timeBegin != null) {
			spec = spec.and((root, query, cb) -> cb.greaterThanOrEqualTo(root.get("createTime"), timeBegin));
		}
		if (timeEnd != null) {
			spec = spec.and((root, query, cb) -> cb.lessThanOrEqualTo(root.get("createTime"), timeEnd));
		}
		return dao.findAll(spec, pageable);
	}
}
