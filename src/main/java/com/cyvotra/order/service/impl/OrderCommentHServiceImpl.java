/*
 * Pages store comment headers and saves edits to their comment lines. getPageList turns its
 * arguments into operator-prefixed query keys for the generic getPage of BaseServiceImpl.
 * updateOrderCommentH copies either the store reply or the buyer text from the submitted lines
 * onto the stored OrderCommentD rows, which it fetches through OrderCommentDService.
 */
package com.cyvotra.order.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.util.MyDateUtils;
import com.cyvotra.order.domain.OrderCommentD;
import com.cyvotra.order.domain.OrderCommentH;
import com.cyvotra.order.service.OrderCommentDService;
import com.cyvotra.order.service.OrderCommentHService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OrderCommentHServiceImpl extends BaseServiceImpl<OrderCommentH, Integer> implements OrderCommentHService {

	@Autowired
	private OrderCommentDService orderCommentDService;

	@Override
	public Page<OrderCommentH> getPageList(String orderCode, Short commentStatus, String storeName, Date startTime,
			Date endTime, Integer status, Integer storeId, Pageable pageable) {
		Map<String, String[]> params = new HashMap<>();
		params.put("LIKE_orderCode", new String[] { orderCode });
		// Each key has the form OPERATOR_path, and a nullable argument is passed as a one-element
		// array holding either null or its string form.
		params.put("EQ_order.commentStatus", new String[] { commentStatus == null ? null : commentStatus.toString() });
		params.put("LIKE_store.storeName", new String[] { storeName });
		params.put("GTE_createTime", new String[] { startTime == null ? null : MyDateUtils.formatDate(startTime) });
		params.put("LTE_createTime", new String[] { endTime == null ? null : MyDateUtils.formatDate(endTime) });
		params.put("EQ_storeId", new String[] { storeId == null ? null : storeId.toString() });
		if (status != null) {
			// A status of 1 keeps headers whose lines have a store reply (NOTNULL), any other
			// non-null status keeps those without one (NULL), and a null status adds no key.
			params.put((status == 1 ? "NOTNULL" : "NULL") + "_commentdList.storeContent", null);
		}
		return getPage(params, pageable, false);
	}

	@Override
	public OrderCommentH getOrderCommentH(Integer id) {
		return findById(id);
	}

	@Override
	@Transactional
	public void updateOrderCommentH(OrderCommentH bean, boolean fromStore) {
		// Only one field per line is copied, chosen by fromStore. No save call follows, so
		// persisting the change rests on the entities from findById being written when this
		// transaction commits.
		for (OrderCommentD item : bean.getCommentdList()) {
			OrderCommentD saved = orderCommentDService.findById(item.getId());
			if (fromStore) {
				saved.setStoreContent(item.getStoreContent());
			} else {
				saved.setContent(item.getContent());
			}
		}
	}
}
