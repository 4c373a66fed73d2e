/*
 * Declares order queries on top of the generic BaseService for Order entities keyed by Integer. It
 * covers a filtered order page and a store's settled orders by settlement cycle with a matching
 * Workbook export. It also covers a lookup taking an order code and order-code prefix suggestions
 * for one store.
 */
package com.cyvotra.order.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.order.domain.Order;

import java.util.Date;
import java.util.List;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface OrderService extends BaseService<Order, Integer> {

	/** 订单分页，参数为空的条件不生效；编号与名称为模糊匹配 */
	Page<Order> getPage(Integer memberId, Short source, Integer storeId, String mergeOrderCode, Short orderType,
			Short status, Short payMode, String orderNum, String storeName, String memberName, String memberPhone,
			Date orderTimeBegin, Date orderTimeEnd, Date payTimeBegin, Date payTimeEnd, Pageable pageable,
			Date finishTimeBegin, Date finishTimeEnd);

	/** 店铺在结算周期内完成的订单 */
	Page<Order> pageByParams(Integer settlementCycleId, String mergeOrderCode, String orderCode, String outTradeNum,
			Integer storeId, Pageable pageable);

	/** 同 pageByParams 的全部记录 */
	Workbook export(Integer settlementCycleId, String mergeOrderCode, String orderCode, String outTradeNum,
			Integer storeId);

	Order findByOrderCode(String orderCode);

	/** 店铺以 orderCode 开头的订单号，最多 10 个 */
	List<String> getOrderCodesByOrderCode(String orderCode, Integer storeId);
}
