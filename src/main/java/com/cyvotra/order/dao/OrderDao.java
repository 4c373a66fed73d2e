/*
 * Repository for Order with Integer ids; every operation comes from BaseDao.
 */
package com.cyvotra.order.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.order.domain.Order;

public interface OrderDao extends BaseDao<Order, Integer> {
}
