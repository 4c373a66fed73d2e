/*
 * Service contract for OrderCommentH with Integer ids. It adds a filtered page query, a loader for
 * a single review, and an update whose boolean flag selects store or platform edits. getPageList
 * takes two separate status filters: a Short commentStatus and an Integer status.
 */
package com.cyvotra.order.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.order.domain.OrderCommentH;

import java.util.Date;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface OrderCommentHService extends BaseService<OrderCommentH, Integer> {

	/** 评价列表；status 1 为商家已回复、0 为未回复；storeId 为空时不限店铺 */
	Page<OrderCommentH> getPageList(String orderCode, Short commentStatus, String storeName, Date startTime,
			Date endTime, Integer status, Integer storeId, Pageable pageable);

	/** 评价及其各商品的评价 */
	OrderCommentH getOrderCommentH(Integer id);

	/** 改各商品的评价：fromStore 时为商家回复，否则为平台改评价内容 */
	void updateOrderCommentH(OrderCommentH bean, boolean fromStore);
}
