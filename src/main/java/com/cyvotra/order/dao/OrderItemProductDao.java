/*
 * Repository for OrderItemProduct with Integer ids; every operation comes from BaseDao.
 */
package com.cyvotra.order.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.order.domain.OrderItemProduct;

public interface OrderItemProductDao extends BaseDao<OrderItemProduct, Integer> {
}
