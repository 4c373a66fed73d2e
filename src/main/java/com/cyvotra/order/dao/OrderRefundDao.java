/*
 * Repository for OrderRefund with Integer ids; every operation comes from BaseDao.
 */
package com.cyvotra.order.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.order.domain.OrderRefund;

public interface OrderRefundDao extends BaseDao<OrderRefund, Integer> {
}
