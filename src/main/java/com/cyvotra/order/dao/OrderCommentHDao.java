/*
 * Repository for OrderCommentH with Integer ids; every operation comes from BaseDao.
 */
package com.cyvotra.order.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.order.domain.OrderCommentH;

public interface OrderCommentHDao extends BaseDao<OrderCommentH, Integer> {
}
