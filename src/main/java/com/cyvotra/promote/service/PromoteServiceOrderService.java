/*
 * Declares the service over orders for bought promote services. Payment completion opens or
 * extends the store's service. A paged search filters by store, type, order number and creation
 * time.
 */
package com.cyvotra.promote.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.promote.domain.PromoteServiceOrder;

import java.util.Date;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface PromoteServiceOrderService extends BaseService<PromoteServiceOrder, Integer> {

	/** 订单付清：标记已付款，开通或按购买月数延长店铺的推广服务 */
	void afterUserPay(String orderNum, Short payType, String account, String tradeNo);

	/** 订单分页，storeId 为空时不限店铺，timeBegin、timeEnd 按下单时间 */
	Page<PromoteServiceOrder> getPage(Integer storeId, String storeName, Short promoteType, String orderNum,
			Date timeBegin, Date timeEnd, Pageable pageable);
}
